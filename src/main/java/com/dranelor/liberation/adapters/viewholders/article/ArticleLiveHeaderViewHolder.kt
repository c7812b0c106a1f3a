/*
 * Binds the header block of a live article: its photo, slug, live-status badge, title, author
 * credit, dates, and the photo's caption and credits. Every view is resolved once at construction,
 * and every bind sets each of them again. The branch not taken resets the image, handler, icon
 * tint and animation, so a recycled holder shows nothing from its earlier item. Both credit lines
 * are built as small HTML strings with inline font colors, then parsed into styled text.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.parser.view.block.ArticleViewLiveHeader
import com.dranelor.liberation.views.ImageViewWithZoom

class ArticleLiveHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val image = ViewCompat.requireViewById<ImageViewWithZoom>(itemView, R.id.iv_article_live_header_image)
    private val slug = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_slug)
    private val liveIcon = ViewCompat.requireViewById<AppCompatImageView>(itemView, R.id.iv_ic_live)
    private val liveStatus = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_live_status)
    private val liveTitle = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_live_title)
    private val liveArticleCredit = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_article_live_credit)
    private val livePublishDate = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_article_live_publish_date)
    private val liveUpdateDate = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_article_live_update_date)
    private val liveImageCredit = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_article_live_image_credit)

    @SuppressLint("SetTextI18n")
    fun bindView(item: ArticleViewLiveHeader, imageOnClickListener: ImageOnClickListener?) {
        // With a photo, the image loads and a tap reports it as the title image. Without one, the
        // drawable and listener are cleared so the previous item's picture cannot stay visible or
        // clickable.
        item.photoLibe?.let { photo ->
            image.displayImage(photo.url)
            image.setOnClickListener { imageOnClickListener?.onImageClick(photo, ImageScreen.TITLE) }
        } ?: run {
            image.setImageDrawable(null)
            image.setOnClickListener(null)
        }

        slug.text = item.slug

        // Only IN_PROGRESS counts as live; any other status shows the closed label, a grey tint
        // and a stopped animation.
        if (item.liveMetaData.status == LiveStatus.IN_PROGRESS) {
            liveStatus.setTextColor(itemView.context.getColor(R.color.fire_engine_red))
            liveStatus.text = itemView.context.getText(R.string.live_in_progress)
            liveIcon.clearColorFilter()
            // The flash animation is loaded anew on each bind and replaces whatever animation the
            // icon was already running.
            val anim = AnimationUtils.loadAnimation(itemView.context, R.anim.anim_flash)
            liveIcon.startAnimation(anim)
        } else {
            liveStatus.setTextColor(itemView.context.getColor(R.color.gray))
            liveStatus.text = itemView.context.getText(R.string.live_closed)
            liveIcon.setColorFilter(itemView.context.getColor(R.color.gray))
            liveIcon.clearAnimation()
        }

        liveTitle.text = item.title

        val titleColor = itemView.context.getColor(R.color.title_text_color)
        val liveBy = itemView.context.getString(R.string.live_by)
        val fireEngineColor = itemView.context.getColor(R.color.fire_engine_red)
        // Gives the live_by text in the title color, followed directly by the author in red. The
        // resolved color ints are written into the font tags as plain numbers.
        val liveCreditText =
            "<font color=$titleColor>$liveBy</font><font color=$fireEngineColor>${item.author}</font>"
        // The overload with flags exists from API 24; older devices use the deprecated
        // single-argument form, which follows the same legacy parsing.
        liveArticleCredit.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(liveCreditText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(liveCreditText)
        }

        livePublishDate.text = itemView.context.getString(R.string.live_publish, item.publicationDate)
        liveUpdateDate.text = itemView.context.getString(R.string.live_update, item.updateDate)

        // The caption is appended first and the credits second. A caption "Paris" becomes "Paris.
        // " and "Paris." becomes "Paris. ", so the credits never run into it. With no photo, or
        // with both fields blank, the string stays empty and the view shows no text.
        var imgCredit = ""
        item.photoLibe?.let {
            val caption = it.caption
            if (!caption.isNullOrBlank()) {
                val fontColor = itemView.context.getColor(R.color.image_credit_color)
                val separator = if (caption.endsWith(".")) " " else ". "
                val html = "<font color=$fontColor>$caption$separator</font>"
                imgCredit += html
            }
        }
        item.photoLibe?.let {
            val credits = it.credits
            if (!credits.isNullOrBlank()) {
                val creditColor = itemView.context.getColor(R.color.gray)
                val html = "<font color=$creditColor>$credits</font>"
                imgCredit += html
            }
        }
        liveImageCredit.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(imgCredit, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(imgCredit)
        }
    }
}
