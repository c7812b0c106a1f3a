/*
 * Binds one article preview into a condensed slideshow item. The title and slug are shown as text,
 * the call photo is centre-cropped with its right corners rounded by 20, and a tap anywhere on the
 * item goes to the listener.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.view.Block
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class BlockCondensedSlideshowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These views come from findViewById, which yields null for a missing ID, so bindView skips
     * any absent view through safe calls.
     */
    private val image = itemView.findViewById<ImageView>(R.id.iv_condensed_slideshow)
    private val tvTitle = itemView.findViewById<TextView>(R.id.tv_condensed_title)
    private val tvCartridge = itemView.findViewById<TextView>(R.id.tv_home_type_article)

    fun bindView(article: Block.ArticlePreviewView, listener: View.OnClickListener) {
        tvTitle?.text = article.title
        tvCartridge?.text = article.slug
        image?.let { image ->
            image.displayImage(
                imageUrl = article.call_photo?.url,
                transformation = CenterCrop(),
                cornerRadius = 20,
                cornersPosition = RoundedCornersTransformation.CornerType.RIGHT
            )
        }
        setCellClickListener(listener)
    }

    private fun setCellClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }
}
