/*
 * Binds the header block of an article detail screen: title, optional folder dropdown, lead image,
 * subtitle, author credit line, dates, premium badge and a type-specific slug or live indicator.
 * bindView fills the shared parts first, then hands off to updateSlugAndLiveIndicator, which
 * switches views on or off and restyles the title for each ArticleType. The holder is recycled, so
 * each bind sets visibility and content again rather than relying on the previous state. The
 * dropdown is a Compose island hosted in a ComposeView, and getResizableTextViewsList tells the
 * base class which text views follow the user's font size.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.TagActivity
import com.dranelor.liberation.adapters.ArticleOnClickListener
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.compose.FolderSpinner
import com.dranelor.liberation.datasources.DropdownItem
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.tools.AuthorUtils
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.views.setCustomTextSize
import com.dranelor.liberation.views.setFontFamily
import com.dranelor.liberation.widget.buildArticleTitleHome
import com.dranelor.liberation.widget.buildTicketTitle

/**
 * All view lookups use requireViewById, so binding a layout that lacks any of these ids throws at
 * construction time instead of failing later during bind.
 */
class ArticleHeaderViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {
    private val image: ImageView = ViewCompat.requireViewById(itemView, R.id.item_article_icon)
    private val primarySection: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.primary_section)
    private val liveIcon: ImageView = ViewCompat.requireViewById(itemView, R.id.article_live_check)
    private val liveLogo: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_live_logo)
    private val liveStatus: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_live_status)
    private val title: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.chapo_title)
    private val articleCredit: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_type_credit)
    private val publishDate: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_publish)
    private val tvIsPremium: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.tv_is_premium)
    private val updateDate: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_update)
    private val imageCredit: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.image_credit)
    private val chapeauTextView: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_chapeau)
    private val checkNewsTitle: Group = ViewCompat.requireViewById(itemView, R.id.article_check_news_title)
    private val checkNewsTitlePart1: AppCompatTextView =
        ViewCompat.requireViewById(itemView, R.id.article_check_news_title_part_1)
    private val checkNewsTitlePart2: AppCompatTextView =
        ViewCompat.requireViewById(itemView, R.id.article_check_news_title_part_2)
    private val editorialSlug: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_editorial_slug)
    private val tribuneTitle: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_tribune_title)
    private val tribuneSlug: AppCompatTextView = ViewCompat.requireViewById(itemView, R.id.article_tribune_slug)
    private val tribuneLayout: View = ViewCompat.requireViewById(itemView, R.id.article_tribune_layout)
    private val composeSpinnerContainer: ComposeView =
        ViewCompat.requireViewById(itemView, R.id.compose_spinner_container)
    private val dropdownBlock: ConstraintLayout =
        ViewCompat.requireViewById(itemView, R.id.dropdown_spinner_container)

    /**
     * Runs once per holder, not per bind, so these settings persist across recycling.
     */
    init {
        dropdownBlock.setBackgroundColor(Color.TRANSPARENT)
        // With this strategy the composition survives the view being detached and reattached while
        // the list scrolls, and is disposed only when the lifecycle of the view tree is destroyed.
        composeSpinnerContainer.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
    }

    /**
     * Call on every bind. The order matters: the title text is set here before
     * updateSlugAndLiveIndicator runs, because the TICKET branch overwrites it and the TRIBUNE
     * branch hides it in favour of tribuneTitle.
     */
    fun bindView(
        onItemSelected: (DropdownItem) -> Unit,
        spinnerTitle: String?,
        onArticleClickListener: ArticleOnClickListener?,
        item: ArticleViewHeader,
        imageOnClickListener: ImageOnClickListener?,
        lifecycleOwner: LifecycleOwner,
        onAuthorClickListener: ((Author) -> Unit)?,
    ) {
        // The slug is merged into the title unless it is null, empty or equal to "CheckNews"
        // ignoring case. For example, slug "checknews" gives the plain title, while any other
        // non-empty slug goes through buildArticleTitleHome.
        if (item.slug != null && item.slug.isNotEmpty() && !item.slug.equals("CheckNews", true)) {
            title.text = buildArticleTitleHome(itemView.context, item.title, item.slug, false)
        } else {
            title.text = item.title
        }

        // A non-null spinnerTitle is the only trigger for the dropdown. When it is null the whole
        // block is hidden, and the Compose content from an earlier bind stays in place but is not
        // shown.
        if (spinnerTitle != null) {
            dropdownBlock.visibility = View.VISIBLE
            // setContent replaces the composition on each bind, so the lambdas below capture this
            // bind's item and callbacks.
            composeSpinnerContainer.setContent {
                // Keyed on the spinner list, the selection resets to the first entry whenever a
                // different list is bound, and survives recompositions otherwise. An empty list
                // falls back to a placeholder item so the state is never null.
                val selected = remember(item.spinnerItems) {
                    mutableStateOf(
                        item.spinnerItems?.firstOrNull()
                            ?: DropdownItem("", "", "", "", "", false),
                    )
                }
                // When spinnerItems is null nothing is composed, even though the container stays
                // visible.
                item.spinnerItems?.let {
                    FolderSpinner(
                        spinnerTitle,
                        it,
                        selected.value, { clickedItem ->
                            selected.value = clickedItem
                            // The selection is updated first so the spinner redraws with the
                            // clicked entry, then the caller is told, then the article is opened.
                            onItemSelected(clickedItem)
                            // Wraps the dropdown entry as a standard article preview so opening it
                            // follows the same click path as any other article card. Only id, url,
                            // premium flag, title and date come from the entry; the rest are blank
                            // or null.
                            val articlePreview = Block.ArticlePreviewView(
                                TypeViewHolder.TYPE_ARTICLE_STANDARD,
                                clickedItem.id,
                                "",
                                clickedItem.url,
                                "",
                                clickedItem.isPremium,
                                "",
                                "",
                                "",
                                "",
                                clickedItem.title,
                                null,
                                null,
                                null,
                                null,
                                clickedItem.date,
                                null,
                                "",
                                false,
                                null,
                                false,
                                null,
                                null,
                            )
                            onArticleClickListener?.onClick(articlePreview)
                        },
                        {
                            // The "see all" action opens the tag screen for this folder, passing
                            // an empty slug when folderSlug is null.
                            TagActivity.launch(
                                itemView.context,
                                spinnerTitle,
                                item.folderSlug ?: "",
                                ""
                            )
                        },
                        Modifier.fillMaxWidth(),
                    )
                }
            }
        } else {
            dropdownBlock.visibility = View.GONE
        }

        // Runs on every bind with the owner passed in, and works on the views returned by
        // getResizableTextViewsList.
        initFontSizeObserver(lifecycleOwner)

        // When photoLibe is null, the image and its click listener are cleared. The
        // lead-art resize is preferred over the basic one.
        image.setVisible()
        // Both are shown again here because the LONGFORM branch hides them, and a recycled holder
        // would otherwise keep them hidden.
        imageCredit.setVisible()
        item.photoLibe?.let { photoLibe ->
            val mediaResource = photoLibe.resizedImagesUrlPojoLeadArt?.basic101000
                ?: photoLibe.resizedImagesUrlPojo?.basic101000
            image.displayImage(mediaResource, FitCenter())
            image.setOnClickListener {
                imageOnClickListener?.onImageClick(photoLibe, ImageScreen.TITLE)
            }
        } ?: run {
            // Clearing cancels any load still in flight for the previous article, so an old image
            // cannot land in this holder.
            Glide.with(image).clear(image)
            image.setOnClickListener(null)
        }

        chapeauTextView.text = item.subtitle

        // getColor returns a packed ARGB int, which is concatenated into the font tag as a decimal
        // number.
        val redActionColor: String = "<font color=" + itemView.context.getColor(R.color.article_metadata_red_action_color) + ">"

        val articleTypeText = itemView.context.getString(R.string.article_red_action)
        val articleHeaderCreditTypeText = redActionColor + articleTypeText + "</font>"
        // API 24 and above needs the flags overload; older versions only have the single-argument
        // form.
        val articleType: Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(articleHeaderCreditTypeText, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(articleHeaderCreditTypeText)
            }

        // Wraps the nullable listener so the signature builder always gets a non-null callback; a
        // tap does nothing when no listener was supplied.
        val authorCallback: (Author) -> Unit = { author -> onAuthorClickListener?.invoke(author) }
        val author = AuthorUtils.getSignatureFromAuthors(
            itemView,
            item.authors as MutableList<Author>,
            authorCallback,
        )
        articleCredit.text = TextUtils.concat(articleType, " ", author)

        // Without a movement method, clickable spans in the author signature would not react to
        // taps.
        articleCredit.movementMethod = LinkMovementMethod.getInstance()

        articleCredit.text = TextUtils.concat(
            articleType,
            " ",
            AuthorUtils.getSignatureFromAuthors(itemView, item.authors, authorCallback),
        )

        // Dates are compared by equality. If both are the same value, only the creation line is
        // shown; if they differ, both lines appear and updateDate is made visible again after an
        // earlier bind may have hidden it.
        if (item.publicationDate == item.updateDate) {
            updateDate.setVisibility(View.GONE)
            publishDate.text = itemView.context.getString(
                R.string.article_detail_time_creation,
                item.publicationDate,
            )
        } else {
            updateDate.setVisibility(View.VISIBLE)
            publishDate.text = itemView.context.getString(
                R.string.article_detail_time_creation,
                item.publicationDate,
            )
            updateDate.text = itemView.context.getString(
                R.string.article_detail_time_update,
                item.updateDate,
            )
        }

        if (item.isPremium) {
            tvIsPremium.setVisible()
        } else {
            tvIsPremium.setGone()
        }

        // Runs after the image block and so sets the legend from the same photoLibe, including the
        // null case.
        Utils.setImageLegendText(imageCredit, item.photoLibe)

        updateSlugAndLiveIndicator(item)
    }

    /**
     * Each branch sets the visibility of every toggled view on its own path, because a recycled
     * holder may carry views made visible by another type. Types not listed keep whatever state
     * the previous bind left.
     */
    private fun updateSlugAndLiveIndicator(item: ArticleViewHeader) {
        when (item.articleType) {
            ArticleType.STANDARD -> {
                tribuneLayout.setGone()
                editorialSlug.setGone()
                checkNewsTitle.setGone()
                liveLogo.setGone()
                liveIcon.setGone()
                liveStatus.setGone()
                primarySection.text = item.primarySection
                primarySection.setVisible()
                title.setFontFamily(R.font.playfair_display)
                title.setCustomTextSize(R.dimen.article_detail_header_size)
                title.setVisible()
            }

            ArticleType.TICKET -> {
                tribuneLayout.setGone()
                editorialSlug.setGone()
                checkNewsTitle.setGone()
                liveLogo.setGone()
                liveIcon.setGone()
                liveStatus.setGone()
                primarySection.text = item.primarySection
                // Replaces the title set in bindView with the ticket-specific form built from
                // title and slug.
                title.text = buildTicketTitle(itemView.context, item.title, item.slug)
                primarySection.setVisible()
                title.setFontFamily(R.font.playfair_display)
                title.setCustomTextSize(R.dimen.article_detail_header_size)
                title.setVisible()
            }

            ArticleType.LIVE -> {
                tribuneLayout.setGone()
                editorialSlug.setGone()
                checkNewsTitle.setGone()
                liveLogo.setVisible()
                liveIcon.setVisible()
                liveStatus.setVisible()
                primarySection.setVisible()
                primarySection.text = item.primarySection
                // Only IN_PROGRESS counts as live. It gets the live colour, the live label, an
                // untinted icon and an endless rotation. Any other status shows the finished label
                // with a white, static icon.
                if (item.liveMetaData.status == LiveStatus.IN_PROGRESS) {
                    liveStatus.setTextColor(
                        itemView.context.getColor(
                            R.color.article_live_check_color,
                        ),
                    )
                    liveStatus.text = itemView.context.getText(R.string.article_live)
                    liveIcon.clearColorFilter()
                    // startAnimation restarts the rotation on every bind of a live article.
                    liveIcon.startAnimation(
                        AnimationUtils.loadAnimation(
                            itemView.context,
                            R.anim.rotate_infinite,
                        ),
                    )
                } else {
                    liveStatus.setTextColor(itemView.context.getColor(R.color.white))
                    liveStatus.text = itemView.context.getText(R.string.article_live_finished)
                    liveIcon.setColorFilter(itemView.context.getColor(R.color.white))
                    // Stops a rotation left over from an earlier live bind of this holder.
                    liveIcon.clearAnimation()
                }
                title.setFontFamily(R.font.playfair_display)
                title.setCustomTextSize(R.dimen.article_detail_header_size)
                title.setVisible()
            }

            ArticleType.CHECK_NEWS -> {
                tribuneLayout.setGone()
                editorialSlug.setGone()
                liveLogo.setGone()
                liveIcon.setGone()
                liveStatus.setGone()
                primarySection.setGone()
                checkNewsTitle.setVisible()
                title.setFontFamily(R.font.playfair_display)
                title.setCustomTextSize(R.dimen.article_detail_header_size)
                title.setVisible()
            }

            ArticleType.EDITORIAL -> {
                tribuneLayout.setGone()
                checkNewsTitle.setGone()
                liveLogo.setGone()
                liveIcon.setGone()
                liveStatus.setGone()
                primarySection.setGone()
                editorialSlug.setVisible()
                // Editorials are the only type here that uses this typeface and the default header
                // size.
                title.setFontFamily(R.font.lora)
                title.setCustomTextSize(R.dimen.article_detail_header_size_default)
                title.setVisible()
            }

            ArticleType.TRIBUNE -> {
                checkNewsTitle.setGone()
                primarySection.setGone()
                liveLogo.setGone()
                liveIcon.setGone()
                liveStatus.setGone()
                editorialSlug.setGone()
                // The tribune layout shows its own title, so the shared title view is hidden and
                // its text is copied into tribuneTitle below.
                title.setGone()
                tribuneLayout.setVisible()
                tribuneSlug.setVisible()
                tribuneTitle.text = item.title
            }

            ArticleType.LONGFORM -> {
                // Longform hides the lead image and its credit, and relies on bindView to show
                // them again on the next bind.
                image.setGone()
                imageCredit.setGone()
                tribuneLayout.setGone()
                editorialSlug.setGone()
                checkNewsTitle.setGone()
                liveLogo.setGone()
                liveIcon.setGone()
                liveStatus.setGone()
                primarySection.text = item.primarySection
                primarySection.setVisible()
                title.setFontFamily(R.font.playfair_display)
                title.setCustomTextSize(R.dimen.article_detail_header_size)
                title.setVisible()
            }

            else -> {}
        }
    }

    /**
     * Builds a new list on each call. It holds every text view here whose size should follow the
     * user's font setting, including the check-news parts, which live inside the checkNewsTitle
     * group.
     */
    override fun getResizableTextViewsList(): List<TextView> {
        val tvs = mutableListOf<TextView>()
        tvs.add(primarySection)
        tvs.add(liveLogo)
        tvs.add(liveStatus)
        tvs.add(title)
        tvs.add(articleCredit)
        tvs.add(publishDate)
        tvs.add(tvIsPremium)
        tvs.add(updateDate)
        tvs.add(imageCredit)
        tvs.add(checkNewsTitlePart1)
        tvs.add(checkNewsTitlePart2)
        tvs.add(editorialSlug)
        tvs.add(tribuneTitle)
        tvs.add(tribuneSlug)
        return tvs
    }
}
