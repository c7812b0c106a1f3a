/*
 * Binds an inline article image and its legend. The image is loaded through
 * displayImageTwoTimesBigger, with a full-size placeholder on error. Tapping it opens
 * GalleryActivity on a one-photo list, and the legend is rendered with setHtml and given an empty
 * click listener.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.activities.GalleryActivity
import com.dranelor.liberation.common.imageloading.displayImageTwoTimesBigger
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.views.setHtml

class ImageArticleViewHolder(itemViewHolder: View) : RecyclerView.ViewHolder(itemViewHolder) {

    private val imageView: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.iv_item_article)
    private val legendTextView: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.tv_legend)

    fun bindView(url: String, legend: String) {
        imageView.displayImageTwoTimesBigger(
            url = url,
            clickListener = View.OnClickListener {
                imageView.context.run {
                    // The gallery photo carries the url and legend with an empty credit string,
                    // and index 0 selects its only entry.
                    GalleryActivity.launch(this, listOf(PhotoLibe(null, url, "", legend, Format.UNKNOWN)), 0)
                }
            },
            errorPlaceholder = R.drawable.ic_placeholder_full
        )
        legendTextView.setHtml(legend, View.OnClickListener { })
    }

}
