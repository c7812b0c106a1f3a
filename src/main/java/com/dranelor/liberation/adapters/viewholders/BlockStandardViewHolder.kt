/*
 * Binds a RecyclerView card either to an article preview through bind or to a newsletter entry
 * through bindForNewsletter, filling the image, the section, title, subtitle and date texts, the
 * live and slideshow badges, the favorite button, the premium cartridge and an audio button. Both
 * paths send their text through bindText, which picks the newsletter or article layout from the
 * isNewsletterDetails flag that bindForNewsletter sets. In bind, remote config, the article URL
 * and the publication date decide whether the audio button shows. Its click loads the article into
 * the shared ArticleViewModel and AudioPlayerViewModel and opens the mini player. Read articles
 * get grey colors, applied after bindText has restored the defaults.
 */
package com.dranelor.liberation.adapters.viewholders

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NewsletterActivity
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.common.imageloading.displayImageWithCustomSizes
import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.models.NewsletterDetails
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen
import com.dranelor.liberation.views.favorite.FavoriteButtonView
import com.dranelor.liberation.views.helper.HomeBlockViewHelper
import com.dranelor.liberation.views.setTextOrHideView
import com.dranelor.liberation.widget.buildArticleTitleHome

class BlockStandardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Used by bind to decide whether the premium cartridge shows for the article.
     */
    private val viewHelper = HomeBlockViewHelper();

    private val ivPicture: ImageView = ViewCompat.requireViewById(itemView, R.id.ivPicture)
    private val ivSlideshowLogo: ImageView = ViewCompat.requireViewById(itemView, R.id.iv_slideshow_harvest)
    private val tvSection: TextView = ViewCompat.requireViewById(itemView, R.id.tv_harvest_section)
    private val tvLive: TextView = ViewCompat.requireViewById(itemView, R.id.tv_live)
    private val tvTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tv_harvest_title)
    private val tvSubTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tvSubTitle)
    private val tvDate: TextView = ViewCompat.requireViewById(itemView, R.id.tv_harvest_date)
    /**
     * Captured at construction, before any bind recolors tvDate, so bindText can restore the
     * original date color on a recycled holder that last showed a read article.
     */
    private val defaultDateTextColors = tvDate.textColors
    private val btnFav: FavoriteButtonView = ViewCompat.requireViewById(itemView, R.id.btnFavorite)
    private val constraintLayout: ConstraintLayout = ViewCompat.requireViewById(itemView, R.id.constraintLayout)
    private val cartridgePremium: TextView = ViewCompat.requireViewById(itemView, R.id.cartridgePremium)
    private val btnAudio: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.btnAudio)

    /**
     * Set to true by bindForNewsletter; while true, bindText hides the live badge and the date and
     * shows the section field as a formatted newsletter date.
     */
    private var isNewsletterDetails: Boolean = false


    fun bind(
        article: Block.ArticlePreviewView,
        listener: View.OnClickListener,
        observer: LifecycleOwner,
        screen: BookmarkScreen,
        audioPlayerViewModel: AudioPlayerViewModel? = null,
        articleViewModel: ArticleViewModel? = null
    ) {
        // Prefers the resized photo that matches the device class and falls back to the plain
        // photo URL when that variant is null; the URL is null when the article has no photo.
        val urlToDisplay = getUrlIfIsTabletOrNot(article) ?: article.call_photo?.url

        // Image
        ivPicture.displayImageWithCustomSizes(
            urlToDisplay,
            width = IMAGE_CUSTOM_WIDTH, height = IMAGE_CUSTOM_HEIGHT
        )

        // Live
        val status = article.liveMetaData?.status
        // The live badge needs both the live flag and an IN_PROGRESS status; a live article with
        // no metadata or with another status hides it.
        if (article.isLive && status != null && status == LiveStatus.IN_PROGRESS) tvLive.setVisible() else tvLive.setGone()

        // Slideshow
        if (article.isSlideshow) ivSlideshowLogo.setVisible() else ivSlideshowLogo.setGone()

        // Text
        bindText(
            article.title,
            article.primarySectionTitle,
            article.slug,
            article.subtitle,
            article.publication_date,
            article.isCheckNews
        )

        // Favorite button
        btnFav.init(Pair(article.id, article.idOldApi), article.title, observer, screen)

        // AudioPlayer button
        val isAudioEnabled = FirebaseRC.audioConfig.isAudioEnabled
        val disabledAudioTypologies = FirebaseRC.audioConfig.disabledAudioTypologies

        // The audio button is offered only when remote config enables audio, the article's
        // typology is not in the disabled list and the URL passes isLiberationUrl.
        val showBtn =
            isAudioEnabled && !disabledAudioTypologies.contains(article.typology) && LiberationUrlTools().isLiberationUrl(
                article.url
            )

        // Besides showBtn, compareTimestampToDate must return 1 for the publication date; a null
        // date is passed as an empty string, and any other result hides the button.
        if (showBtn && DateFormatter.compareTimestampToDate(article.publication_date.orEmpty()) == 1) {
            btnAudio.setVisible()
        } else {
            btnAudio.setGone()
        }

        // Enlarge the touch area of the audio button
        btnAudio.post {
            // Posting to the button and then to its parent defers the work until layout has run,
            // so getHitRect reads the button's real bounds in the parent's coordinates.
            val parent = btnAudio.parent as View
            parent.post {
                val rect = Rect()
                btnAudio.getHitRect(rect)

                // Pixels added on every side, so a 48x48 button gets a 108x108 touch area.
                val extraDistance = 30

                rect.left -= extraDistance
                rect.top -= extraDistance
                rect.right += extraDistance
                rect.bottom += extraDistance

                // A parent holds a single TouchDelegate, so this replaces any delegate it had
                // before; the rect is recomputed on each bind.
                parent.touchDelegate = TouchDelegate(rect, btnAudio)
            }
        }

        btnAudio.setOnClickListener {
            // The header reuses the preview's fields but fixes the live status to IN_PROGRESS and
            // the type to STANDARD.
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

            // The analytics gesture is tagged HOME or LIST by screen; any other screen sends no
            // gesture.
            if (screen == BookmarkScreen.HOME) {
                ATManager.sendGesture(article.title, ATManager.Chapter1.PLAY_AUDIO, ATManager.Chapter2.HOME)
            } else if (screen == BookmarkScreen.LIST) {
                ATManager.sendGesture(article.title, ATManager.Chapter1.PLAY_AUDIO, ATManager.Chapter2.LIST)
            }

            // The click needs a non-null articleViewModel; the URL tag is set before
            // getArticlesOfSameRubric runs, and the same view model is then handed to the mini
            // player.
            articleViewModel!!.articleUrlTag = article.url
            articleViewModel.getArticlesOfSameRubric(
                article.primarySectionUrl, article.id, article.url
            )

            // With a null audioPlayerViewModel, the click only updates articleViewModel and shows
            // no player.
            audioPlayerViewModel?.showMiniPlayer(
                header,
                articleViewModel,
                itemView.context,
                article.url
            )
        }

        // Premium cartridge
        viewHelper.setCartridgePremiumVisibility(article, cartridgePremium)

        // Image ratio
        setNewImageRatio()

        // Listener
        itemView.setOnClickListener(listener)

        // Runs after bindText, so the read variant replaces the title that bindText set and turns
        // the subtitle, section and date grey; unread items keep the default colors that bindText
        // restored.
        if (article.hasBeenRead) {
            tvTitle.text = buildArticleTitleHome(
                itemView.context, article.title, article.slug,
                article.isCheckNews, true
            )
            tvSubTitle.setTextColor(itemView.context.getColor(R.color.read_content_color_grey))
            tvSection.setTextColor(itemView.context.getColor(R.color.read_grey_alpha))
            tvDate.setTextColor(itemView.context.getColor(R.color.read_grey_alpha))
        } else {
            tvTitle.text = buildArticleTitleHome(
                itemView.context, article.title,
                article.slug, article.isCheckNews
            )
        }
    }

    /**
     * Tablets use the basic321500 variant and phones basic32750; either is null when the photo or
     * its resized URLs are missing.
     */
    private fun getUrlIfIsTabletOrNot(harvest: Block.ArticlePreviewView): String? =
        if (isTablet(itemView.context)) harvest.call_photo?.resizedImagesUrlPojo?.basic321500
        else {
            harvest.call_photo?.resizedImagesUrlPojo?.basic32750
        }

    /**
     * Clones the current constraints, forces ivPicture to a 320:230 width-to-height ratio and
     * reapplies them; an image 640 px wide is laid out 460 px tall.
     */
    private fun setNewImageRatio() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.setDimensionRatio(ivPicture.id, "320:230")
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * The title is always built here; in newsletter mode the section parameter carries a date,
     * which is formatted, while subtitle and publicationDate are ignored.
     */
    private fun bindText(
        title: String?,
        section: String?,
        slug: String?,
        subtitle: String?,
        publicationDate: String?,
        isCheckNewsArticle: Boolean
    ) {
        // Title
        tvTitle.text = buildArticleTitleHome(
            itemView.context,
            title.orEmpty(), slug, isCheckNewsArticle
        )

        // Section
        // Date
        if (isNewsletterDetails) {
            tvLive.setGone()
            tvDate.setGone()
            tvSection.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.newsletter_date_color
                )
            )

            tvSection.text =
                DateFormatter.formatDateForNewsletter(section)
        } else {
            // Subtitle
            tvSubTitle.setTextOrHideView(subtitle, View.GONE)
            // Colors are set on every bind, so a holder reused from a read article loses its grey.
            tvSubTitle.setTextColor(itemView.context.getColor(R.color.list_content_subtitle_color))

            tvDate.text = DateFormatter.getDifferenceBetweenTwoDatesInHours(
                itemView.context, publicationDate
            )
            tvDate.setVisible()
            // Restores the color captured at construction, undoing the grey that a read article
            // applied to this holder earlier.
            tvDate.setTextColor(defaultDateTextColors)

            tvSection.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.home_section_title_color
                )
            )

            tvSection.setTextOrHideView(section)
        }
    }

    /**
     * Sets newsletter mode before bindText so the text is laid out as a newsletter; here the
     * premium cartridge shows only for subscribed newsletters, and the favorite button is made
     * invisible rather than gone.
     */
    fun bindForNewsletter(
        newsletter: NewsletterDetails,
        newsletterDetailsOnClickListener: NewsletterActivity.NewsletterDetailsOnClickListener,
        newsletterSubscribed: Boolean
    ) {
        isNewsletterDetails = true

        tvLive.setGone()

        ivSlideshowLogo.setGone()

        if (newsletterSubscribed) {
            cartridgePremium.setVisible()
        } else {
            cartridgePremium.setGone()
        }

        ivPicture.displayImage(newsletter.image)

        tvSubTitle.setGone()

        // deliveredAt goes in the section slot, which bindText formats as a date; the empty
        // subtitle and date are unused in newsletter mode, and the title is built with an empty
        // slug.
        bindText(newsletter.title, newsletter.deliveredAt, "", "", "", false)

        itemView.setOnClickListener { newsletterDetailsOnClickListener.onClick(newsletter) }

        btnFav.setInvisible()
    }
}

private const val IMAGE_CUSTOM_WIDTH = 750
private const val IMAGE_CUSTOM_HEIGHT = 500
