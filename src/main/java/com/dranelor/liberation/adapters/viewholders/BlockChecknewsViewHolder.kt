/*
 * Binds one article preview into a check-news row of the home list. The title is set as is, and
 * DateFormatter turns the publication date into display text. The call photo is centre-cropped
 * with all four corners rounded by 20. HomeBlockViewHelper then sets the premium cartridge's
 * visibility from the article and wires the favourite button to the article id under the given
 * lifecycle owner, before the whole row takes the click listener.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.views.favorite.FavoriteButtonView
import com.dranelor.liberation.views.helper.HomeBlockViewHelper
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class BlockChecknewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val viewHelper = HomeBlockViewHelper()

    /**
     * All five views are resolved once per holder with requireViewById, which throws at
     * construction if an ID is missing, so bind uses them without null checks.
     */
    private val rivChecknews: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.iv_item_checknews)
    private val tvTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tv_title_checknews)
    private val tvDate: TextView = ViewCompat.requireViewById(itemView, R.id.tv_date_checknews)
    private val cartridgePremium = ViewCompat.requireViewById<View>(itemView, R.id.cartridge_premium_checknews)
    private val btnFav = ViewCompat.requireViewById<FavoriteButtonView>(itemView, R.id.btn_fav)

    fun bind(
        article: Block.ArticlePreviewView,
        listener: View.OnClickListener,
        observer: LifecycleOwner
    ) {
        tvTitle.text = article.title
        tvDate.text = DateFormatter.getPublicationDateToDisplayForArticlePreviewView(article.publication_date)

        rivChecknews.displayImage(
            imageUrl = article.call_photo?.url,
            transformation = CenterCrop(),
            cornerRadius = 20,
            cornersPosition = RoundedCornersTransformation.CornerType.ALL
        )

        viewHelper.setCartridgePremiumVisibility(
            article = article,
            cartridgePremium = cartridgePremium
        )

        viewHelper.bindFavorites(
            contentId = article.id,
            btnFav = btnFav,
            observer = observer
        )

        itemView.setOnClickListener(listener)
    }
}
