/*
 * Binds one article preview into a slideshow card: its image, a three-line title with the slug on
 * the first line, section name, date, premium badge and a bookmark button tied to the list screen.
 * Nothing is cached between binds, so every field is rewritten each time a holder is reused.
 */
package com.dranelor.liberation.adapters.viewholders

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.view.Block.ArticlePreviewView
import com.dranelor.liberation.views.favorite.BookmarkScreen
import com.dranelor.liberation.views.favorite.FavoriteButtonView

class SlideshowItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * All views are looked up once at construction, and requireViewById throws if the layout lacks
     * any of these ids.
     */
    private val ivSectionItem = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_section_item)
    private val tvSectionTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section_title)
    private val tvSection = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section)
    private val tvSectionDate = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section_date)
    private val btnBookmark = ViewCompat.requireViewById<FavoriteButtonView>(itemView, R.id.btn_bookmark)
    private val tvArticlePremium = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_article_premium)

    /**
     * The whole card takes the caller's listener; the bookmark button handles its own taps.
     */
    fun bind(article: ArticlePreviewView, listener: View.OnClickListener, lifecycleOwner: LifecycleOwner,) {
        ivSectionItem.displayImage(article.call_photo?.resizedImagesUrlPojo?.basic10750)

        tvSectionTitle.setLines(3)
        // Read state changes only the title colour, dark blue instead of black; the slug uses the
        // same magenta in both cases.
        val title = if (article.hasBeenRead)
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta)}>${article.slug} </font><br><font color=${itemView.context.getColor(R.color.darkBlue)}>${article.title}</font>"
        else
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta)}>${article.slug} </font><br><font color=${itemView.context.getColor(R.color.black)}>${article.title}</font>"
        tvSectionTitle.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            title,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(title)

        tvSection.text = article.primarySectionTitle
        tvSectionDate.text = DateFormatter.formatDate(article.publication_date)
        // Bookmarks made here are tagged with the LIST screen, unlike the HOME tag used in section
        // cards.
        btnBookmark.init(article.id to article.idOldApi, article.title, lifecycleOwner, BookmarkScreen.LIST)
        // The premium badge is toggled both ways on each bind because holders are recycled between
        // premium and free articles.
        if (article.isPremium)
            tvArticlePremium.setVisible()
        else
            tvArticlePremium.setGone()

        itemView.setOnClickListener(listener)
    }

}
