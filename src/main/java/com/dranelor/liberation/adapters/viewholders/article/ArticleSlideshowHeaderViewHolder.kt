/*
 * Fills the header of a slideshow article: the lead photo, section, title, slug, author credit,
 * publication and update dates, and a photo legend. When a photo is present, it is loaded from its
 * basic10750 resized URL with FitCenter, and tapping it passes it to the listener with the TITLE
 * screen. The credit and legend lines are built as HTML strings with font colors from resources
 * and parsed with Html.fromHtml. The mode-taking overload is used on API 24 and later. The
 * font-size observer is started before anything is bound.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.parser.view.block.ArticleViewSlideshowHeader
import com.bumptech.glide.load.resource.bitmap.FitCenter

class ArticleSlideshowHeaderViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private val image: ImageView = ViewCompat.requireViewById(itemView, R.id.article_header_image)
    private val primarySection: TextView = ViewCompat.requireViewById(itemView, R.id.article_header_category)
    private val title: TextView = ViewCompat.requireViewById(itemView, R.id.article_header_title)
    private val slug: TextView = ViewCompat.requireViewById(itemView, R.id.article_header_slug)
    private val articleCredit: TextView = ViewCompat.requireViewById(itemView, R.id.article_header_credit)
    private val publishDate: TextView = ViewCompat.requireViewById(itemView, R.id.article_header_date)
    private val updateDate: TextView = ViewCompat.requireViewById(itemView, R.id.article_header_update)
    private val imageCredit: TextView = ViewCompat.requireViewById(itemView, R.id.article_header_image_legend)


    fun bindView(
        item: ArticleViewSlideshowHeader,
        imageOnClickListener: ImageOnClickListener?,
        lifecycleOwner: LifecycleOwner
    ) {
        initFontSizeObserver(lifecycleOwner)

        // With a null photo this block is skipped, so the image view is neither loaded nor given a
        // click listener here.
        item.photoLibe?.let { safePhoto ->

            image.displayImage(
                safePhoto.resizedImagesUrlPojo?.basic10750,
                FitCenter()
            )

            image.setOnClickListener {
                imageOnClickListener?.onImageClick(safePhoto, ImageScreen.TITLE)
            }
        }

        primarySection.text = item.primarySection
        title.text = item.title
        slug.text = item.slug

        // The "by" word is drawn in black and the author name in dark grey; each color is inserted
        // as the int returned by getColor.
        val articleCredits =
            "<font color=${itemView.context.getColor(R.color.black)}>${itemView.context.getString(R.string.word_by)}</font>" +
                    "<font color=${itemView.context.getColor(R.color.greyDark)}>${item.author}</font>"

        articleCredit.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(articleCredits, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(articleCredits)
            }

        // Each date is passed as the sole argument to its own format string resource.
        publishDate.text = itemView.context.getString(R.string.article_publish_date, item.publicationDate)
        updateDate.text = itemView.context.getString(R.string.article_update_date, item.updateDate)

        var legend = ""


        // Worked example: caption "Sunset" becomes "Sunset. ", and "Sunset." becomes "Sunset. ",
        // so no second period is added before the credits. A blank caption adds nothing.
        item.photoLibe?.caption?.let { caption ->
            if (caption.isNotBlank()) {
                val endChar = if (caption.endsWith(".")) {
                    " "
                } else {
                    ". "
                }
                legend += "<font color=${itemView.context.getColor(R.color.greyLight)}>$caption" + endChar +
                        "</font>"
            }
        }
        // Credits follow the caption in a different grey. If both caption and credits are missing
        // or blank, legend stays empty and the view shows no text.
        item.photoLibe?.credits?.let { credits ->
            if (credits.isNotBlank()) {
                legend += "<font color=${itemView.context.getColor(R.color.greyLegend)}>$credits</font>"
            }
        }

        imageCredit.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(legend, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(legend)
            }
    }

    /**
     * Every text view in the header is offered to the base class; the image is the only bound view
     * left out.
     */
    override fun getResizableTextViewsList() =
        listOf(primarySection, title, slug, articleCredit, publishDate, updateDate, imageCredit)


}
