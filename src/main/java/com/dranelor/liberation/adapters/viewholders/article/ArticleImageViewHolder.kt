/*
 * Binds one article photo into a row: the image is loaded from the photo's URL without
 * transformation, the legend is written by Utils, and taps on either the row or the image send the
 * photo to the same optional listener with the BODY screen. The font-size observer is started
 * first with the caller's lifecycle owner.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImageWithoutTransformation
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.tools.android.Utils

class ArticleImageViewHolder(itemViewHolder: View) : BaseArticleTextViewHolder(itemViewHolder) {

    val image: ImageView = ViewCompat.requireViewById(itemViewHolder, R.id.item_article_image_image)
    val legend: TextView = ViewCompat.requireViewById(itemViewHolder, R.id.item_article_image_legend)

    fun bindView(
        item: PhotoLibe,
        clickListener: ImageOnClickListener?,
        lifecycleOwner: LifecycleOwner
    ) {
        initFontSizeObserver(lifecycleOwner)

        itemView.setOnClickListener { clickListener?.onImageClick(item, ImageScreen.BODY) }

        image.displayImageWithoutTransformation(item.url)
        image.setOnClickListener { clickListener?.onImageClick(item, ImageScreen.BODY) }

        Utils.setImageLegendText(legend, item)

        // Keeps the bound photo on the row view, so code that holds only the view can read back
        // which photo it shows.
        itemView.tag = item

    }

    /**
     * Only the legend is offered to the base class; the image has no text to resize.
     */
    override fun getResizableTextViewsList() = listOf(legend)
}
