/*
 * Binds one condensed list row, either from an article preview or from a newsletter issue. For
 * articles, bind picks one of three layouts (breaking news, tribune or standard) by showing or
 * hiding view groups. It then sets up the picture, podcast player, favorite button and audio
 * button, and finally the text, which bindText fills before the read-state styling is applied on
 * top. Holders are recycled, so each path explicitly sets visibility and colors on the views it
 * relies on. The audio click builds an article header and hands it to the optional view models
 * passed into bind.
 */
package com.dranelor.liberation.adapters.viewholders

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NewsletterActivity
import com.dranelor.liberation.adapters.viewholders.article.BaseArticleTextViewHolder
import com.dranelor.liberation.adapters.viewholders.article.BasePodcastViewHolder
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImageWithCustomSizes
import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.models.NewsletterDetails
import com.dranelor.liberation.models.view.Block.ArticlePreviewView
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen
import com.dranelor.liberation.views.favorite.FavoriteButtonView
import com.dranelor.liberation.views.helper.HomeBlockViewHelper
import com.dranelor.liberation.widget.buildArticleTitleHome
import com.lanriria.analytics.ATManager

/**
 * Requested picture height, paired with IMAGE_CUSTOM_WIDTH in both the article and the newsletter
 * binding.
 */
private const val IMAGE_CUSTOM_HEIGHT = 160
private const val IMAGE_CUSTOM_WIDTH = 240

/**
 * Holds the view references for the condensed row layout, looked up once at construction;
 * requireViewById fails immediately if the layout lacks any of these ids.
 */
class BlockCondensedViewHolder(itemView: View) : BasePodcastViewHolder(itemView) {

    private val viewHelper = HomeBlockViewHelper()
    private val cvRootLayout = ViewCompat.requireViewById<ConstraintLayout>(itemView, R.id.cvRootLayout)
    private val groupTribuneCondensed = ViewCompat.requireViewById<Group>(itemView, R.id.groupTribuneCondensed)
    private val tvTitleTribune = ViewCompat.requireViewById<TextView>(itemView, R.id.tvTitleTribune)
    private val tvSlugTribune = ViewCompat.requireViewById<TextView>(itemView, R.id.tvSlugTribune)
    private val tvAlertLive = ViewCompat.requireViewById<TextView>(itemView, R.id.tvAlertLive)
    private val groupCondensed = ViewCompat.requireViewById<Group>(itemView, R.id.groupCondensed)
    private val ivPicture = ViewCompat.requireViewById<ImageView>(itemView, R.id.ivPicture)
    private val ivSlideshowLogo = ViewCompat.requireViewById<ImageView>(itemView, R.id.ivSlideshowLogo)
    private val tvSection = ViewCompat.requireViewById<TextView>(itemView, R.id.tvSection)
    private val tvTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tvTitle)
    private val tvDate = ViewCompat.requireViewById<TextView>(itemView, R.id.tvDate)
    /**
     * Captured at construction, before any binding recolors the date, so bindText can restore the
     * layout's own date color after a read or tribune row changed it.
     */
    private val tvDateDefaultColors = tvDate.textColors
    private val btnFav = ViewCompat.requireViewById<FavoriteButtonView>(itemView, R.id.btnFav)
    private val tvPremium = ViewCompat.requireViewById<TextView>(itemView, R.id.tvPremium)
    private val lytPodcast = ViewCompat.requireViewById<ConstraintLayout>(itemView, R.id.lytPodcast) // PODCAST
    private val vSeparator = ViewCompat.requireViewById<View>(itemView, R.id.vSeparator)
    private val tvLiveCondensed = ViewCompat.requireViewById<TextView>(itemView, R.id.tvLiveCondensed)
    private val ivIconLive = ViewCompat.requireViewById<ImageView>(itemView, R.id.ivIconLive)
    private val tvLiveText = ViewCompat.requireViewById<TextView>(itemView, R.id.tvLiveText)
    private val btnAudio = ViewCompat.requireViewById<AppCompatImageView>(itemView, R.id.btnAudio)

    /**
     * Returns no views, so none of this row's text views are offered through this hook.
     */
    override fun getResizableTextViewsList(): List<TextView> {
        return emptyList()
    }

    /**
     * Fills the row for an article; screen decides both the favorite context and which analytics
     * gesture the audio button sends, and the two view models are needed only for audio playback.
     */
    fun bind(article: ArticlePreviewView,
             listener: View.OnClickListener,
             observer: LifecycleOwner,
             isPodcastRubricFragment: Boolean = false,
             isLastElementOfSection: Boolean,
             screen: BookmarkScreen,
             audioPlayerViewModel: AudioPlayerViewModel? = null,
             articleViewModel: ArticleViewModel? = null) {

        // Breaking news is tested before tribune, so an article flagged as both gets the
        // breaking-news layout with the alert label and no tribune slug.
        when {
            article.isBreakingNews -> {
                hideLiveLayouts()
                groupCondensed.setGone()
                tvSlugTribune.setGone()
                // Breaking news uses the same background as standard rows; only tribune rows get
                // the tribune color.
                cvRootLayout.setBackgroundColor(itemView.context.getColor(R.color.v2_bg_live))
                tvAlertLive.setVisible()
                groupTribuneCondensed.setVisible()
            }
            article.isTribune -> {
                hideLiveLayouts()
                groupCondensed.setGone()
                tvAlertLive.setGone()
                cvRootLayout.setBackgroundColor(itemView.context.getColor(R.color.v2_color_devoir_dinformer2))
                tvSlugTribune.setVisible()
                groupTribuneCondensed.setVisible()
            }
            else -> {
                tvSlugTribune.setGone()
                tvAlertLive.setGone()
                cvRootLayout.setBackgroundColor(itemView.context.getColor(R.color.v2_bg_live))
                groupTribuneCondensed.setGone()
                groupCondensed.setVisible()
                // Handling Live events
                if (article.isLive)
                    initLiveLayouts(article.liveMetaData)
                else hideLiveLayouts()
            }
        }

        // The last row of a section hides its separator; the else branch restores it on a recycled
        // holder.
        if (isLastElementOfSection) vSeparator.setGone() else vSeparator.setVisible()

        // If podcast rubric, else standard article
        if (isPodcastRubricFragment) {
            ivPicture.setGone()
            tvPremium.setGone()
        } else {
            // Prefers the basic32250 rendition from resizedImagesUrlPojo and falls back to the
            // lead-art rendition; if neither exists, a null URL is passed to the loader.
            ivPicture.displayImageWithCustomSizes(article.call_photo?.resizedImagesUrlPojo?.basic32250 ?:
                                                  article.call_photo?.resizedImagesUrlPojoLeadArt?.basic32250,
                                                  CenterCrop(),
                                                  width = IMAGE_CUSTOM_WIDTH,
                                                  height = IMAGE_CUSTOM_HEIGHT)
            viewHelper.setCartridgePremiumVisibility(article, tvPremium)
        }

        // The article's podcast player; hidden when the article has no podcast
        initPodcastView(lytPodcast, article.podcast, article.isPremium)

        if (article.isSlideshow)
            ivSlideshowLogo.setVisible()
        else
            ivSlideshowLogo.setGone()

        // Init favorite button with article's id and title
        btnFav.init(article.id to article.idOldApi, article.title, observer, screen)
        // Shown explicitly because bindForNewsletterDetails hides it, and this holder may
        // previously have shown a newsletter.
        btnFav.setVisible()

        // Audio is offered only when the remote config enables it, the article's typology is not
        // excluded, the URL passes isLiberationUrl, and the date comparison returns exactly 1; a
        // missing publication date is passed as an empty string.
        if (
            FirebaseRC.audioConfig.isAudioEnabled
            && !FirebaseRC.audioConfig.disabledAudioTypologies.contains(article.typology)
            && LiberationUrlTools().isLiberationUrl(article.url)
            && DateFormatter.compareTimestampToDate(article.publication_date ?: "") == 1
        ) {
            btnAudio.setVisible()
        } else {
            btnAudio.setGone()
        }

        // Posting twice waits until the button and its parent have been laid out, so getHitRect
        // returns real bounds; the parent's touch delegate is then replaced with one covering the
        // button plus 30 px on every side, e.g. a 48×48 button at (100,10) gets the hit rect
        // (70,-20)-(178,88).
        btnAudio.post {
            val parent = btnAudio.parent as View
            parent.post {
                val rect = Rect()
                btnAudio.getHitRect(rect)
                val increase = 30
                rect.left -= increase
                rect.top -= increase
                rect.right += increase
                rect.bottom += increase
                parent.touchDelegate = TouchDelegate(rect, btnAudio)
            }

        }

        btnAudio.setOnClickListener {
            // The header given to the mini player always uses an IN_PROGRESS live status and the
            // STANDARD type, whatever the article's own values are.
            val header =
                ArticleViewHeader(article.title,
                    article.slug,
                    article.primarySectionTitle,
                    LiveMetaData(LiveStatus.IN_PROGRESS),
                    article.call_photo,
                    article.publication_date,
                    article.modified_at,
                    article.authors,
                    ArticleType.STANDARD,
                    false,
                    "")

            // Without an ArticleViewModel the click does nothing, even if an AudioPlayerViewModel
            // was supplied.
            articleViewModel?.let { vm ->
                vm.articleUrlTag = article.url
                // Articles of the same rubric are requested on every screen except the article
                // screen.
                if (screen != BookmarkScreen.ARTICLE) {
                    vm.getArticlesOfSameRubric(
                        article.primarySectionUrl,
                        article.id,
                        article.url
                    )
                }

                // Only the home and list screens send a play-audio analytics gesture; other
                // screens play without tracking.
                when (screen) {
                    BookmarkScreen.HOME -> {
                        ATManager.sendGesture(
                            article.title,
                            ATManager.Chapter1.PLAY_AUDIO,
                            ATManager.Chapter2.HOME
                        )
                    }
                    BookmarkScreen.LIST -> {
                        ATManager.sendGesture(
                            article.title,
                            ATManager.Chapter1.PLAY_AUDIO,
                            ATManager.Chapter2.LIST
                        )
                    }
                    else -> {}
                }

                audioPlayerViewModel?.showMiniPlayer(
                    header,
                    vm,
                    itemView.context,
                    article.url
                )
            }
        }

        // Replaces any click listener left over from a newsletter binding.
        itemView.setOnClickListener(listener)
        // Runs before the read-state branch below, so the read colors and title override what
        // bindText sets.
        bindText(article)

        // Article has been read
        if (article.hasBeenRead) {
            // Rebuilds the title with the read flag so it renders in its read style; tvTitle is
            // also set for tribune and breaking rows even though their group is hidden.
            tvTitle.text = buildArticleTitleHome(
                itemView.context,
                title = article.title,
                slug = article.slug,
                isCheckNewsArticle = article.isCheckNews,
                hasBeenReadArticle = true
            )
            tvSection.setTextColor(itemView.context.getColor(R.color.v2_color_article_read))
            tvDate.setTextColor(itemView.context.getColor(R.color.v2_color_article_read))
            // Tribune rows override the generic read colors just applied to the section and date
            // with tribune-specific shades.
            if (article.isTribune) {
                tvTitleTribune.setTextColor(itemView.context.getColor(R.color.v2_gray_white_only))
                tvSlugTribune.setTextColor(itemView.context.getColor(R.color.v2_color_devoir_dinformer3))
                tvDate.setTextColor(itemView.context.getColor(R.color.v2_color_devoir_dinformer3))
                tvSection.setTextColor(itemView.context.getColor(R.color.v2_color_devoir_dinformer3))
            }
        } else {
            // Unread rows rebuild the title without the read flag, which also replaces a
            // read-styled title left on a recycled holder.
            tvTitle.text = buildArticleTitleHome(
                itemView.context,
                title = article.title,
                slug = article.slug,
                isCheckNewsArticle = article.isCheckNews
            )
        }
    }

    /**
     * Any status other than IN_PROGRESS, including null metadata, is shown as ended in grey.
     */
    private fun initLiveLayouts(liveMetaData: LiveMetaData?) {
        // Set live current status
        when (liveMetaData?.status) {
            LiveStatus.IN_PROGRESS -> {
                tvLiveText.setTextColor(itemView.context.getColor(R.color.v2_live_telesoir_red))
                tvLiveText.text = itemView.context.getText(R.string.v2_live_progress)
                ivIconLive.setColorFilter(itemView.context.getColor(R.color.v2_live_telesoir_red))
                // Starts the blink loop for a live in progress; the ended branch clears it so a
                // recycled row does not keep blinking.
                ivIconLive.startAnimation(
                    AnimationUtils.loadAnimation(
                        itemView.context, R.anim.blink_live_homepage)
                )
            }
            else -> {
                tvLiveText.setTextColor(itemView.context.getColor(R.color.v2_live_grey))
                tvLiveText.text = itemView.context.getText(R.string.v2_live_status_ended)
                ivIconLive.setColorFilter(itemView.context.getColor(R.color.v2_live_grey))
                ivIconLive.clearAnimation()
            }
        }
        // Display live label and icon
        tvLiveCondensed.setVisible()
        ivIconLive.setVisible()
        tvLiveText.setVisible()
    }

    /**
     * Binds the same layout for a newsletter issue, reusing the article views: the section line
     * shows the delivery date and the premium label marks a subscription.
     */
    fun bindForNewsletterDetails(newsletter: NewsletterDetails,
                                 newsletterDetailsOnClickListener: NewsletterActivity.NewsletterDetailsOnClickListener,
                                 newsletterSubscribed: Boolean) {

        // Reset visibility
        ivSlideshowLogo.setGone()
        tvSlugTribune.setGone()
        tvAlertLive.setGone()
        hideLiveLayouts()
        // The favorite button does not apply to newsletters; bind makes it visible again when the
        // holder is reused for an article.
        btnFav.setGone()

        // Bind views with provided parameters
        ivPicture.displayImageWithCustomSizes(newsletter.image,
                                                    width = IMAGE_CUSTOM_WIDTH,
                                                    height = IMAGE_CUSTOM_HEIGHT)
        tvTitle.text = newsletter.title
        tvSection.setTextColor(ContextCompat.getColor(itemView.context, R.color.v2_color_newsletter))
        // The section line carries the formatted delivery date instead of a section title, in the
        // newsletter color.
        tvSection.text = DateFormatter.formatDateForNewsletter(newsletter.deliveredAt)
        // tvPremium is repurposed here and shown only when the user is subscribed.
        if (newsletterSubscribed) tvPremium.setVisible() else tvPremium.setGone()

        // Replaces the article click listener; the click hands the whole newsletter to the
        // activity's listener.
        itemView.setOnClickListener {
            newsletterDetailsOnClickListener.onClick(newsletter)
        }
    }

    /**
     * Breaking and tribune rows write their title into tvTitleTribune in red or tribune color,
     * while standard rows use the formatted title in tvTitle; the section and date are set for all
     * three.
     */
    private fun bindText(args: ArticlePreviewView) {
        when {
            args.isBreakingNews -> {
                tvTitleTribune.setTextColor(ContextCompat.getColor(itemView.context, R.color.v2_live_telesoir_red))
                tvTitleTribune.text = args.title
            }
            args.isTribune -> {
                tvTitleTribune.setTextColor(ContextCompat.getColor(itemView.context, R.color.v2_color_tribune))
                tvTitleTribune.text = args.title
            }
            else -> {
                tvTitle.text = buildArticleTitleHome(
                    itemView.context,
                    title = args.title,
                    slug = args.slug,
                    isCheckNewsArticle = args.isCheckNews
                )
            }
        }
        tvSection.text = args.primarySectionTitle
        // Resets the section to grey, undoing the read or newsletter colors a recycled holder may
        // still carry.
        tvSection.setTextColor(ContextCompat.getColor(itemView.context, R.color.v2_live_grey))
        tvDate.text = DateFormatter.getDifferenceBetweenTwoDatesInHours(itemView.context, args.publication_date)
        // Restores the date color captured at construction, undoing read or tribune recoloring
        // from a previous bind.
        tvDate.setTextColor(tvDateDefaultColors)
    }

    /**
     * Hides the live label, icon and status text together; it is used by the breaking, tribune and
     * non-live standard branches and by the newsletter binding.
     */
    private fun hideLiveLayouts() {
        tvLiveCondensed.setGone()
        ivIconLive.setGone()
        tvLiveText.setGone()
    }
}
