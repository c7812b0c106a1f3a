/*
 * Binds a check-news article header, which is an optional photo in a zoomable image view plus a
 * title text. Both views are resolved once at construction. Each bind replaces the image, the text
 * and the image's click handler, so a recycled holder keeps nothing from its previous item.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.parser.view.block.ArticleViewCheckNewsHeader
import com.dranelor.liberation.views.ImageViewWithZoom

class ArticleCheckNewsHeaderViewHolder(itemViewHolder: View) :
    RecyclerView.ViewHolder(itemViewHolder) {

    private val headerImage = ViewCompat
        .requireViewById<ImageViewWithZoom>(itemViewHolder, R.id.iv_article_header_checknews_image)
    private val headerText = ViewCompat
        .requireViewById<TextView>(itemViewHolder, R.id.tv_article_header_checknews_text)

    fun bindView(item: ArticleViewCheckNewsHeader, imageOnClickListener: ImageOnClickListener?) {
        // When there is no photo, a null URL is passed straight to the loader.
        headerImage.displayImage(item.photoLibe?.url)
        headerText.text = item.title
        // The tap handler is only attached when a photo exists, and cleared otherwise. With a
        // null listener, taps do nothing.
        item.photoLibe?.let { safePhotoLibe ->
            headerImage.setOnClickListener { imageOnClickListener?.onImageClick(safePhotoLibe, ImageScreen.TITLE) }
        } ?: headerImage.setOnClickListener(null)
    }
}
