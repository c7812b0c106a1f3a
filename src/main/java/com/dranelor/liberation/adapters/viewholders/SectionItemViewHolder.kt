/*
 * Binds one article preview into a reusable card of a horizontal home section, choosing between a
 * subscriber layout and a shared portrait/pictures layout that both live in the same inflated
 * view. bind loads the image and reads the audio settings from remote config. It then hands off to
 * one init method per section type, which hides the other layout's container and fills title,
 * section, date, bookmark and premium badge. The subscriber and portrait variants also decide
 * whether an audio button shows and send its taps through handleAudioClick, which tags the
 * ArticleViewModel with the article URL, logs an analytics gesture, requests related articles and
 * opens the mini player.
 */
package com.dranelor.liberation.adapters.viewholders

import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.models.view.Block.ArticlePreviewView
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen
import com.dranelor.liberation.views.favorite.FavoriteButtonView

class SectionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Every view is resolved once, at construction. requireViewById throws if an id is absent, so
     * the item layout must contain the views of both the subscriber and the portrait/pictures
     * variants even though only one is shown at a time.
     */
    private val ivSectionItem = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_section_item)
    private val cvSectionSubscription =
        ViewCompat.requireViewById<ConstraintLayout>(itemView, R.id.cv_section_subscription)
    private val ivSectionPicturesLogo =
        ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_section_pictures_logo)
    private val tvSectionTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section_title)
    private val tvSection = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section)
    private val tvSectionDate = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section_date)
    private val btnBookmark = ViewCompat.requireViewById<FavoriteButtonView>(itemView, R.id.btn_bookmark)
    private val cvSectionPortraitAndPictures =
        ViewCompat.requireViewById<CardView>(itemView, R.id.cv_section_portrait_and_pictures)
    private val tvArticlePremium = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_article_premium)
    private val tvTitleSubscriber = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section_subscriber_title)
    private val tvSectionSubscriber =
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section_subscriber_section)
    private val tvDateSubscriber = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section_subscriber_date)
    private val btnBookmarkSubscriber =
        ViewCompat.requireViewById<FavoriteButtonView>(itemView, R.id.btn_bookmark_subscriber)
    private val btnAudio2 = ViewCompat.requireViewById<AppCompatImageView>(itemView, R.id.btnAudio2)
    private val btnAudio = ViewCompat.requireViewById<AppCompatImageView>(itemView, R.id.btnAudio)
    private val tvArticlePremiumSubscriber =
        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_article_premium_subscriber)

    fun bind(
        article: ArticlePreviewView,
        horizontalSectionType: HorizontalSectionType,
        listener: View.OnClickListener,
        lifecycleOwner: LifecycleOwner,
        audioPlayerViewModel: AudioPlayerViewModel? = null,
        articleViewModel: ArticleViewModel? = null
    ) {
        // The image is loaded for every section type, before the type-specific setup runs.
        ivSectionItem.displayImage(article.call_photo?.resizedImagesUrlPojo?.basic10750)

        // Audio availability is read from remote config on each bind, so a changed flag or
        // typology list applies the next time a card is bound.
        val audioConfig = FirebaseRC.audioConfig;
        val audioEnabled = audioConfig.isAudioEnabled
        val listOfDisabledAudioTypologies = audioConfig.disabledAudioTypologies

        // Section types other than the three handled here get only the image and the click
        // listener; none of the visibility toggles below run for them.
        when (horizontalSectionType) {
            HorizontalSectionType.SUBSCRIBERS -> initSubscribersItem(article, lifecycleOwner,
                    audioPlayerViewModel, articleViewModel, audioEnabled, listOfDisabledAudioTypologies)
            HorizontalSectionType.PORTRAIT -> initPortraitItem(article, lifecycleOwner,
                    audioPlayerViewModel, articleViewModel, audioEnabled, listOfDisabledAudioTypologies)
            HorizontalSectionType.PICTURES -> initPicturesItem(article, lifecycleOwner)

            else -> {

            }
        }

        // The listener is set on the whole card for every type; the audio and bookmark buttons
        // keep their own handlers.
        itemView.setOnClickListener(listener)
    }

    private fun initSubscribersItem(
        article: ArticlePreviewView,
        lifecycleOwner: LifecycleOwner,
        audioPlayerViewModel: AudioPlayerViewModel? = null,
        articleViewModel: ArticleViewModel? = null,
        audioEnabled: Boolean,
        listOfDisabledAudioTypologies: List<String>
    ) {
        // Holders are recycled across section types, so the other layout's containers are hidden
        // explicitly before this one is shown.
        cvSectionPortraitAndPictures.setGone()
        ivSectionPicturesLogo.setGone()

        // The slug and title sit on one line separated by a space, with dimmer colours once the
        // article has been read.
        val title = if (article.hasBeenRead)
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta_read)}>${article.slug} </font><font color=${itemView.context.getColor(R.color.darkBlue)}>${article.title}</font>"
        else
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta)}>${article.slug} </font><font color=${itemView.context.getColor(R.color.black)}>${article.title}</font>"
        // On API 24 and later the flag-taking overload is used; older devices fall back to the
        // single-argument call.
        tvTitleSubscriber.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            title,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(title)

        tvSectionSubscriber.text = article.primarySectionTitle
        tvDateSubscriber.text = DateFormatter.formatDate(article.publication_date)
        btnBookmarkSubscriber.init(article.id to article.idOldApi, article.title, lifecycleOwner, BookmarkScreen.HOME)

        // The button shows only if all three checks pass. For example, audio enabled, typology
        // "video" in the disabled list and a matching URL gives gone, because the contains check
        // fails.
        if (audioEnabled && !listOfDisabledAudioTypologies.contains(article.typology) && LiberationUrlTools().isLiberationUrl(article.url))
            btnAudio2.setVisible()
        else
            btnAudio2.setGone()

        // Enlarge the audio button's tap area by 30px on each side once laid out
        btnAudio2.post {
            (btnAudio2.parent as View).apply {
                post {
                    val rect = Rect()
                    btnAudio2.getHitRect(rect)
                    rect.left -= 30
                    rect.top -= 30
                    rect.right += 30
                    rect.bottom += 30

                    touchDelegate = TouchDelegate(rect, btnAudio2)
                }
            }
        }

        // The lambda captures this bind's article, so a recycled holder plays whichever article it
        // was last bound to.
        btnAudio2.setOnClickListener {
            handleAudioClick(article, audioPlayerViewModel, articleViewModel)
        }

        if (article.isPremium)
            tvArticlePremiumSubscriber.setVisible()
        else
            tvArticlePremiumSubscriber.setGone()

        // The subscriber container is made visible only after all of its content has been filled.
        cvSectionSubscription.setVisible()
    }

    private fun initPortraitItem(
        article: ArticlePreviewView,
        lifecycleOwner: LifecycleOwner,
        audioPlayerViewModel: AudioPlayerViewModel? = null,
        articleViewModel: ArticleViewModel? = null,
        audioEnabled: Boolean,
        listOfDisabledAudioTypologies: List<String>
    ) {
        // Hides the subscriber container so that only the shared portrait/pictures card remains.
        cvSectionSubscription.setGone()
        ivSectionPicturesLogo.setGone()

        // The <br> in the markup puts the slug on its own line, so the two lines hold the slug and
        // the start of the title.
        tvSectionTitle.setLines(2)
        val title = if (article.hasBeenRead)
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta_read)}>${article.slug} </font><br><font color=${itemView.context.getColor(R.color.darkBlue)}>${article.title}</font>"
        else
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta)}>${article.slug} </font><br><font color=${itemView.context.getColor(R.color.black)}>${article.title}</font>"
        tvSectionTitle.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            title,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(title)

        tvSection.text = article.primarySectionTitle
        tvSectionDate.text = DateFormatter.formatDate(article.publication_date)
        // The bookmark button receives both id forms as a pair and is tagged with the HOME screen.
        btnBookmark.init(article.id to article.idOldApi, article.title, lifecycleOwner,BookmarkScreen.HOME)

        if (article.isPremium)
            tvArticlePremium.setVisible()
        else
            tvArticlePremium.setGone()

        cvSectionPortraitAndPictures.setVisible()

        // The visibility set here is always overridden by the audio checks just below.
        btnAudio.visibility = View.VISIBLE

        // Beyond the three checks used for subscriber items, portrait items also need
        // compareTimestampToDate to return exactly 1. A null publication date is passed as an
        // empty string.
        if (audioEnabled && !listOfDisabledAudioTypologies.contains(article.typology) && LiberationUrlTools().isLiberationUrl(article.url))
            if (DateFormatter.compareTimestampToDate(article.publication_date ?: "") == 1)
                btnAudio.setVisible()
            else
                btnAudio.setGone()
         else
            btnAudio.setGone()

        // Enlarge the audio button's tap area by 30px on each side once laid out
        btnAudio.post {
            (btnAudio.parent as View).apply {
                post {
                    val rect = Rect()
                    btnAudio.getHitRect(rect)
                    rect.left -= 30
                    rect.top -= 30
                    rect.right += 30
                    rect.bottom += 30

                    touchDelegate = TouchDelegate(rect, btnAudio)
                }
            }
        }

        btnAudio.setOnClickListener {
            handleAudioClick(article, audioPlayerViewModel, articleViewModel)

        }
    }


    /**
     * The pictures variant has no audio, so it needs neither the view models nor the remote-config
     * values.
     */
    private fun initPicturesItem(
        article: ArticlePreviewView,
        lifecycleOwner: LifecycleOwner
    ) {
        cvSectionSubscription.setGone()
        // The pictures logo appears only in this variant; the other init methods hide it.
        ivSectionPicturesLogo.setVisible()
        // Three lines leave room for the slug line plus two lines of title.
        tvSectionTitle.setLines(3)
        val title = if (article.hasBeenRead)
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta_read)}>${article.slug} </font><br><font color=${itemView.context.getColor(R.color.darkBlue)}>${article.title}</font>"
        else
            "<font color=${itemView.context.getColor(R.color.liberation_alegreya_magenta)}>${article.slug} </font><br><font color=${itemView.context.getColor(R.color.black)}>${article.title}</font>"
        tvSectionTitle.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            title,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(title)

        tvSection.text = article.primarySectionTitle
        tvSectionDate.text = DateFormatter.formatDate(article.publication_date)
        btnBookmark.init(article.id to article.idOldApi, article.title, lifecycleOwner, BookmarkScreen.HOME)
        if (article.isPremium)
            tvArticlePremium.setVisible()
        else
            tvArticlePremium.setGone()

        cvSectionPortraitAndPictures.setVisible()
        // The audio button is always hidden for pictures items, whatever the remote config says.
        btnAudio.visibility = View.GONE
    }

    /**
     * Builds a header from the preview's fields so the player can show article metadata without
     * loading the full article.
     */
    private fun handleAudioClick(
        article: ArticlePreviewView,
        audioPlayerViewModel: AudioPlayerViewModel? = null,
        articleViewModel: ArticleViewModel? = null
    ) {
        // The live status, article type and trailing arguments are fixed values; only title, slug,
        // section, photo, dates and authors come from the preview.
        val header = ArticleViewHeader(
            article.title,
            article.slug,
            article.primarySectionTitle,
            LiveMetaData(LiveStatus.IN_PROGRESS),
            article.call_photo,
            article.publication_date,
            article.modified_at,
            article.authors,
            ArticleType.STANDARD,
            false,
            ""
        )
        // The URL tag is set before the related-article request and before the mini player opens,
        // so both see the current article.
        articleViewModel?.articleUrlTag = article.url

        // The gesture is logged on every tap, even when a view model is missing and no player
        // opens.
        ATManager.sendGesture(
            article.title,
            ATManager.Chapter1.PLAY_AUDIO,
            ATManager.Chapter2.HOME
        )
        articleViewModel?.getArticlesOfSameRubric(article.primarySectionUrl, article.id, article.url)
        // The mini player opens only when both view models were passed in; if either is null, the
        // tap does nothing beyond logging and any request above.
        audioPlayerViewModel?.let { player ->
            articleViewModel?.let { articleViewModel ->
                player.showMiniPlayer(header, articleViewModel, itemView.context, article.url)
            }
        }
    }

}
