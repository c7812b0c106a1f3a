/*
 * Binds one article preview into a search result row. Each view and the click are reset on every
 * bind, so a recycled row shows only the current item. The caller supplies the click listener, so
 * the row itself does not decide what a tap opens.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.view.Block.ArticlePreviewView
import com.dranelor.liberation.views.helper.HomeBlockViewHelper

/**
 * One search result: picture, section, title, publication date and premium cartridge. A tap on
 * the row runs the listener.
 */
class BlockSearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each row has its own helper, used only to decide whether the premium cartridge is shown.
     */
    private val viewHelper = HomeBlockViewHelper()
    private val ivPicture = ViewCompat.requireViewById<ImageView>(itemView, R.id.ivPicture)
    private val tvSection = ViewCompat.requireViewById<TextView>(itemView, R.id.tvSection)
    private val tvTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tvTitle)
    private val tvDate = ViewCompat.requireViewById<TextView>(itemView, R.id.tvDate)
    private val tvPremium = ViewCompat.requireViewById<TextView>(itemView, R.id.tvPremium)

    fun bind(item: ArticlePreviewView, listener: View.OnClickListener) {
        // The resized picture is preferred, with a fallback to the photo's full url; without a
        // photo, null is passed to displayImage.
        ivPicture.displayImage(item.call_photo?.resizedImagesUrlPojo?.basic32250 ?: item.call_photo?.url)
        tvSection.text = item.primarySectionTitle
        // An empty or whitespace-only section title hides the label instead of leaving a blank
        // gap.
        if (item.primarySectionTitle.isBlank()) tvSection.setGone() else tvSection.setVisible()
        tvTitle.text = item.title
        tvDate.text = DateFormatter.formatDate(item.publication_date)
        // The helper decides from the item whether the premium label shows, so every bind sets it
        // again.
        viewHelper.setCartridgePremiumVisibility(item, tvPremium)
        itemView.setOnClickListener(listener)
    }
}
