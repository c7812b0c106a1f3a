/*
 * Binds one image of an article slideshow: it loads the URL fitted inside the view, fills the
 * legend and credits, and on tap hands the listener a PhotoLibe built from the same item, marked
 * as a BODY image. The views are resolved once when the holder is created. An empty legend and
 * empty credits are hidden differently: the legend becomes GONE and frees its space, while the
 * credits and the logo become INVISIBLE and keep theirs.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.parser.view.html.ArticleSlideshowViewImage

class ArticleSlideshowImageViewHolder(itemViewHolder: View) :
    RecyclerView.ViewHolder(itemViewHolder) {
    private val image: ImageView = ViewCompat.requireViewById(itemView, R.id.iv_article_slideshow_image)
    private val legend: TextView = ViewCompat.requireViewById(itemView, R.id.tv_article_slideshow_image_legend)
    private val credits: TextView = ViewCompat.requireViewById(itemView, R.id.tv_article_slideshow_image_credits)
    private val logo: View = ViewCompat.requireViewById(itemView, R.id.tv_article_slideshow_image_logo)

    fun bindView(item: ArticleSlideshowViewImage, clickListener: ImageOnClickListener) {
        itemView.setOnClickListener {
            // The photo gets null as its first argument and Format.UNKNOWN, and only url, credit
            // and legend are taken from the item.
            clickListener.onImageClick(
                PhotoLibe(null, item.url, item.credit, item.legend, Format.UNKNOWN),
                ImageScreen.BODY
            )
        }

        image.displayImage(
            imageUrl = item.url,
            transformation = FitCenter()
        )

        setLegendVisibilityAndSetText(item)
        setCreditsVisibilityAndSetText(item)
    }

    private fun setCreditsVisibilityAndSetText(item: ArticleSlideshowViewImage) {
        var visibility = View.VISIBLE

        // With an empty credit the text from an earlier bind is left on the view, but the view is
        // hidden, so that text is not visible.
        if (item.credit.isEmpty()) {
            visibility = View.INVISIBLE
        } else {
            credits.text = item.credit
        }

        credits.visibility = visibility
        // The logo follows the credits' visibility, so it appears only when there is a credit.
        logo.visibility = visibility
    }

    private fun setLegendVisibilityAndSetText(item: ArticleSlideshowViewImage) {
        var visibility = View.VISIBLE

        if (item.legend.isEmpty()) {
            visibility = View.GONE
        } else {
            legend.text = item.legend
        }

        legend.visibility = visibility
    }
}
