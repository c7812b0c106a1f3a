/*
 * Binds a sub-home header item by showing the article's photo as background, its title, and its
 * subtitle, hiding the subtitle when needed.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.views.setTextOrHideView

class BlockSubHomeHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_item_block_sub_home_header_title)
    private val tvSubtitle =
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_item_block_sub_home_header_subtitle)
    private val ivPicture =
        ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_item_block_sub_home_header_background)

    fun bind(article: Block.ArticlePreviewView) {
        // A missing call_photo gives a null url to displayImage.
        ivPicture.displayImage(article.call_photo?.url)
        bindText(article.subtitle, article.title)
    }

    private fun bindText(
        subtitle: String?,
        title: String?
    ) {
        tvTitle.text = title
        // View.INVISIBLE is passed rather than GONE, so a hidden subtitle still keeps its space in
        // the layout.
        tvSubtitle.setTextOrHideView(subtitle, View.INVISIBLE)
    }
}
