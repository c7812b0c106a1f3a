/*
 * Binds one article preview into a cell of the two-by-two home block, with a favourite button and
 * a premium cartridge. Text is set first, then the call photo loads with its top corners rounded
 * by 20. Next, HomeBlockViewHelper wires the favourite button to the article id under the given
 * lifecycle owner and sets the premium cartridge's visibility from the article. Finally, the whole
 * cell gets the click listener.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.views.setTextOrHideView
import com.dranelor.liberation.views.favorite.FavoriteButtonView
import com.dranelor.liberation.views.helper.HomeBlockViewHelper
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class Block2x2CellViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each holder keeps its own helper instance and reuses it on every rebind of this cell.
     */
    private val viewHelper = HomeBlockViewHelper()

    private val ivPicture = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_item_2x2_image)
    private val slug = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_item_2x2_slug)
    private val title = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_item_2x2_title)
    private val btnFav = ViewCompat.requireViewById<FavoriteButtonView>(itemView, R.id.fvb_item_2x2_favorite)
    private val cartridgePremium = ViewCompat.requireViewById<View>(itemView, R.id.tv_item_2x2_premium)


    fun bind(
        item: Block.ArticlePreviewView,
        onClickListener: View.OnClickListener,
        observer: LifecycleOwner
    ) {
        bindText(title = item.title, slug = item.slug)
        ivPicture.displayImage(
            imageUrl = item.call_photo?.url,
            transformation = CenterCrop(),
            cornerRadius = 20,
            cornersPosition = RoundedCornersTransformation.CornerType.TOP
        )
        // The observer from bind is passed on unchanged, and each rebind hands over the id of the
        // newly bound article.
        viewHelper.bindFavorites(
            contentId = item.id,
            btnFav = btnFav,
            observer = observer
        )

        viewHelper.setCartridgePremiumVisibility(
            article = item,
            cartridgePremium = cartridgePremium
        )

        itemView.setOnClickListener(onClickListener)
    }

    private fun bindText(title: String, slug: String?) {
        this.title.text = title
        this.slug.setTextOrHideView(text = slug)
    }
}
