/*
 * Binds one article preview into a slideshow cell of the two-by-two home block. The call photo is
 * centre-cropped with its top corners rounded by 20, the title is set directly, the slug goes
 * through setTextOrHideView, and a tap anywhere on the cell goes to the given listener.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.views.setTextOrHideView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class Block2x2CellSlideShowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Views are looked up once at construction, and requireViewById throws if the inflated layout
     * lacks any of these IDs.
     */
    private val ivPicture = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_item_2x2_slideshow_image)
    private val slug = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_item_2x2_slideshow_slug)
    private val title = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_item_2x2_slideshow_title)

    fun bind(item: Block.ArticlePreviewView, onClickListener: View.OnClickListener) {
        ivPicture.displayImage(
            imageUrl = item.call_photo?.url,
            transformation = CenterCrop(),
            cornerRadius = 20,
            cornersPosition = RoundedCornersTransformation.CornerType.TOP
        )
        bindText(title = item.title, slug = item.slug)
        itemView.setOnClickListener(onClickListener)
    }

    private fun bindText(title: String, slug: String?) {
        this.title.text = title
        this.slug.setTextOrHideView(text = slug)
    }
}
