/*
 * Binds the photo-credit line under an article header, plus an info icon that opens the header
 * photo. Views are looked up with plain findViewById, so if the layout lacks either one, the
 * matching step is skipped silently instead of failing.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.block.ArticleViewHeaderPhotoCredits

class ArticleCreditPhotoHeaderViewHolder(itemViewHolder: View) : RecyclerView.ViewHolder(itemViewHolder) {

    private val tvCredits = itemView.findViewById<TextView>(R.id.tv_credit_photo_header_article)
    private val ivInfoPhoto = itemView.findViewById<ImageView>(R.id.iv_info_header_photo)

    fun bindView(item: ArticleViewHeaderPhotoCredits, imageOnClickListener: ImageOnClickListener?) {
        tvCredits?.text = item.creditText

        ivInfoPhoto?.setOnClickListener {
            imageOnClickListener?.onImageClick(item.photoLibe, ImageScreen.TITLE)
        }
    }
}
