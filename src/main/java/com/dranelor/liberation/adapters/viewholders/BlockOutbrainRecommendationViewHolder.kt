package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.sdk.outbrain.handleOutbrainRedirectionUrls
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.Outbrain

/**
 * One in-feed recommendation: its title and source (with a "sponsored" mark when paid). A tap
 * opens its link. Hidden (no height) while there is no recommendation for the slot.
 */
class BlockOutbrainRecommendationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_outbrain_title)
    private val tvSource = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_outbrain_source)
    private val pbLoading = ViewCompat.requireViewById<ProgressBar>(itemView, R.id.pb_outbrain)

    fun hide() {
        itemView.setGone()
        itemView.layoutParams = itemView.layoutParams?.apply { height = 0 }
        itemView.setOnClickListener(null)
    }

    fun bind(request: OBRequest, recommendation: OBRecommendation, isLoading: Boolean) {
        itemView.setVisible()
        itemView.layoutParams = itemView.layoutParams?.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        if (isLoading) pbLoading.setVisible() else pbLoading.setGone()
        tvTitle.text = recommendation.content
        val source = recommendation.sourceName.orEmpty()
        tvSource.text = if (recommendation.isPaid) {
            itemView.context.getString(R.string.outbrain_sponsored, source)
        } else source
        // The widget id tags the row, so a recycled row can be told apart from the slot it shows.
        itemView.tag = request.widgetId
        itemView.setOnClickListener {
            handleOutbrainRedirectionUrls(it.context, Outbrain.getUrl(recommendation))
        }
    }
}
