/*
 * Binds an article preview into one of three layouts: a breaking-news or tribune cartridge that
 * shows only the tribune group, or a standard condensed card with picture, section, date and an
 * optional live badge. bind picks the layout from the article flags. It then loads the picture,
 * premium label, slideshow logo and favourite button, and wires the audio button. Last, it fills
 * the texts through bindText and then overrides the title and colours for articles already read.
 * Each layout branch sets the same group of views, so a recycled holder keeps nothing from its
 * previous article.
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
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.article.BaseArticleTextViewHolder
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImageWithCustomSizes
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen
import com.dranelor.liberation.views.favorite.FavoriteButtonView
import com.dranelor.liberation.views.helper.HomeBlockViewHelper
import com.dranelor.liberation.widget.buildArticleTitleHome

/**
 * Size requested for the picture load; 240 by 160 gives a 3:2 width to height ratio.
 */
private const val IMAGE_CUSTOM_HEIGHT = 160
private const val IMAGE_CUSTOM_WIDTH = 240

/**
 * Holder for one free-article row; getResizableTextViewsList returns an empty list, so it offers
 * no text views to resize.
 */
class BlockFreeArticlesViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {
    private val viewHelper = HomeBlockViewHelper()
    private val cvRootLayout = ViewCompat.requireViewById<ConstraintLayout>(itemView, R.id.cl_cartridge)
    private val groupTribuneCondensed = ViewCompat.requireViewById<Group>(itemView, R.id.group_tribune_condensed)
    private val tvTitleTribune = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_cartridge_title_tribune)
    private val tvSlugTribune = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_cartridge_slug_tribune)
    private val tvAlertLive = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_alert_live)

    private val groupCondensed = ViewCompat.requireViewById<Group>(itemView, R.id.group_condensed)
    private val ivPicture = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_picture)
    private val ivSlideshowLogo = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_slideshow_logo)
    private val tvSection = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_section)
    private val tvTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_title)
    private val tvDate = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_date)
    /**
     * Captured at construction, before any read-state colour is applied, so an unread article can
     * restore the layout's own date colours at the end of bind.
     */
    private val tvDateDefaultColors = tvDate.textColors
    private val btnFav = ViewCompat.requireViewById<FavoriteButtonView>(itemView, R.id.btn_fav)

    private val tvPremium = ViewCompat.requireViewById<TextView>(itemView, R.id.txt_premium)
    private val vSeparator = ViewCompat.requireViewById<View>(itemView, R.id.v_separator)

    private val tvLiveCondensed = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_live_condensed)
    private val ivIconLive = ViewCompat.requireViewById<ImageView>(itemView, R.id.iv_icon_live)
    private val tvLiveText = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_live_text)
    private val btnAudio: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.btn_audio)

    fun bind(
        article: Block.ArticlePreviewView,
        listener: View.OnClickListener,
        observer: LifecycleOwner,
        isLastElementOfSection: Boolean,
        screen: BookmarkScreen,
        audioPlayerViewModel: AudioPlayerViewModel? = null,
        articleViewModel: ArticleViewModel? = null
    ) {

        // Order matters: isBreakingNews is tested before isTribune, so an article with both flags
        // gets the breaking-news layout (white background, alert shown, slug hidden).
        when {
            article.isBreakingNews -> {
                hideLiveLayouts()
                groupCondensed.setGone()
                tvSlugTribune.setGone()
                cvRootLayout.setBackgroundColor(itemView.context.getColor(R.color.white))
                tvAlertLive.setVisible()

                groupTribuneCondensed.setVisible()
            }
            article.isTribune -> {
                hideLiveLayouts()
                groupCondensed.setGone()
                tvAlertLive.setGone()
                cvRootLayout.setBackgroundColor(itemView.context.getColor(R.color.surface))
                tvSlugTribune.setVisible()
                groupTribuneCondensed.setVisible()
            }
            else -> {
                tvSlugTribune.setGone()
                tvAlertLive.setGone()
                cvRootLayout.setBackgroundColor(itemView.context.getColor(R.color.white))
                groupTribuneCondensed.setGone()
                groupCondensed.setVisible()
                // Only the standard layout can show the live badge; both cartridge branches hide
                // it.
                when {
                    article.isLive -> {
                        initLiveLayouts(article.liveMetaData)
                    }
                    else -> {
                        hideLiveLayouts()
                    }
                }
            }
        }

        // The last row of a section draws no separator.
        if (isLastElementOfSection) vSeparator.setGone() else vSeparator.setVisible()

        // Uses the basic32250 URL from resizedImagesUrlPojo and falls back to the lead-art set; if
        // both are missing, null is passed to the loader.
        ivPicture.displayImageWithCustomSizes(
            article.call_photo?.resizedImagesUrlPojo?.basic32250
                ?: article.call_photo?.resizedImagesUrlPojoLeadArt?.basic32250,
            CenterCrop(),
            width = IMAGE_CUSTOM_WIDTH,
            height = IMAGE_CUSTOM_HEIGHT
        )

        viewHelper.setCartridgePremiumVisibility(
            article,
            tvPremium
        )

        if (article.isSlideshow)
            ivSlideshowLogo.setVisible()
        else
            ivSlideshowLogo.setGone()
        // The favourite state is keyed by the pair of the current id and the old-API id.
        btnFav.init(
            Pair(article.id, article.idOldApi),
            article.title,
            observer,
            screen
        )
        btnFav.setVisible()

        // Enlarge the audio button's touch area once it has been laid out
        btnAudio.post {
            // The hit rect of btnAudio is in its parent's coordinates, so the delegate has to be
            // set on that parent.
            val parent = btnAudio.parent as View

            // The second post defers the measurement until the parent has been laid out too;
            // otherwise getHitRect could return an empty rect.
            parent.post {
                val hitRect = Rect()
                btnAudio.getHitRect(hitRect)

                // Raw pixels, not dp: a 48 by 48 hit rect at (100,100) grows to 108 by 108
                // starting at (70,70).
                val extraPixels = 30
                hitRect.left -= extraPixels
                hitRect.top -= extraPixels
                hitRect.right += extraPixels
                hitRect.bottom += extraPixels

                // A view holds a single touch delegate, so each bind replaces the previous one on
                // this parent.
                parent.touchDelegate = TouchDelegate(hitRect, btnAudio)
            }
        }

        btnAudio.setOnClickListener {

            // The header is built with a fixed IN_PROGRESS live status, STANDARD type, false and
            // an empty string, whatever the real state of the article is.
            val articleViewHeader = ArticleViewHeader(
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

            // Records the clicked article's URL on the view model. The same view model is then
            // passed to the rubric request and to the mini player below.
            articleViewModel!!.articleUrlTag = article.url


            // Analytics are sent only from the HOME and LIST screens; every other screen sends no
            // gesture.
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
                else -> {
                }
            }

            // Requests the articles of the same section, passing the current id and URL.
            articleViewModel.getArticlesOfSameRubric(
                article.primarySectionUrl,
                article.id,
                article.url
            )
            // The mini player opens only when an audio view model was supplied to bind.
            audioPlayerViewModel?.showMiniPlayer(
                articleViewHeader,
                articleViewModel,
                itemView.context,
                article.url
            )

        }
        // A click on the whole card goes to the shared listener from the adapter.
        itemView.setOnClickListener(listener)
        // bindText runs first, so the read-state block below can override the title and colours it
        // sets.
        bindText(article)

        // A read article gets its title rebuilt with the extra true argument, and its section and
        // date are greyed to grey35.
        if (article.hasBeenRead) {
            tvTitle.text = buildArticleTitleHome(
                itemView.context,
                article.title,
                article.slug,
                article.isCheckNews,
                true
            )
            tvSection.setTextColor(itemView.context.getColor(R.color.grey35))
            tvDate.setTextColor(itemView.context.getColor(R.color.grey35))
        } else {
            tvTitle.text = buildArticleTitleHome(
                itemView.context,
                article.title,
                article.slug,
                article.isCheckNews
            )
            // The section colour needs no reset here, because bindText has just set it back to
            // grey74.
            tvDate.setTextColor(tvDateDefaultColors)
        }
    }

    /**
     * An IN_PROGRESS status gives red text and a blinking icon. Any other status, including null
     * metadata, gives soft red and clears the animation, so a recycled holder stops blinking.
     */
    private fun initLiveLayouts(liveMetaData: LiveMetaData?) {
        when (liveMetaData?.status) {
            LiveStatus.IN_PROGRESS -> {
                tvLiveText.setTextColor(itemView.context.getColor(R.color.red))
                tvLiveText.text = itemView.context.getText(R.string.live_red)
                ivIconLive.setColorFilter(itemView.context.getColor(R.color.red))
                ivIconLive.startAnimation(
                    AnimationUtils.loadAnimation(
                        itemView.context,
                        R.anim.anim_blink
                    )
                )
            }
            else -> {
                tvLiveText.setTextColor(itemView.context.getColor(R.color.soft_red))
                tvLiveText.text = itemView.context.getText(R.string.live_soft_red)
                ivIconLive.setColorFilter(itemView.context.getColor(R.color.soft_red))
                ivIconLive.clearAnimation()
            }
        }
        tvLiveCondensed.setVisible()
        ivIconLive.setVisible()
        tvLiveText.setVisible()
    }

    override fun getResizableTextViewsList() = emptyList<TextView>()

    /**
     * Breaking news and tribune write only tvTitleTribune, in red or tc_0_color, while the
     * standard layout builds tvTitle. Section and date are filled in every case.
     */
    private fun bindText(article: Block.ArticlePreviewView) {
        when {
            article.isBreakingNews -> {
                tvTitleTribune.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.red)
                )
                tvTitleTribune.text = article.title
            }
            article.isTribune -> {
                tvTitleTribune.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.tc_0_color)
                )
                tvTitleTribune.text = article.title
            }
            else -> {
                tvTitle.text = buildArticleTitleHome(
                    itemView.context,
                    article.title,
                    article.slug,
                    article.isCheckNews
                )
            }
        }
        tvSection.text = article.primarySectionTitle
        tvSection.setTextColor(
            ContextCompat.getColor(itemView.context,
                R.color.grey74
            )
        )
        // The date text is produced by DateFormatter from publication_date.
        tvDate.text = DateFormatter.getDifferenceBetweenTwoDatesInHours(
            itemView.context,
            article.publication_date
        )
    }

    /**
     * Used by both cartridge branches and by standard articles that are not live.
     */
    private fun hideLiveLayouts() {
        tvLiveCondensed.setGone()
        ivIconLive.setGone()
        tvLiveText.setGone()
    }
}
