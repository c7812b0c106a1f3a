/*
 * Shows the opening line of a live article: bind formats the block's publication date into the
 * article_start_live string and writes it to the single text view.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.block.StartOfLiveView

class StartOfLiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val tvStartOfLive: TextView = ViewCompat.requireViewById(itemView, R.id.tvStartOfLive)

    fun bind(startOfLiveView: StartOfLiveView) {
        tvStartOfLive.text = itemView.context.getString(R.string.article_start_live, startOfLiveView.publicationDate)
    }
}
