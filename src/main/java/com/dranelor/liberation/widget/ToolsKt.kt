/*
 * Builds styled titles for widgets and home cells. Two functions assemble an HTML string with a
 * font-colored slug and title and parse it with Html.fromHtml. They use legacy mode from Android N
 * and the deprecated overload before it. The third builds a SpannableStringBuilder directly,
 * drawing the uppercase slug with a TagSpan on its own line above the title. Java callers see
 * these functions under the class name ToolsKt.
 */
@file:JvmName("ToolsKt")

package com.dranelor.liberation.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.dranelor.liberation.R
import com.dranelor.liberation.R.color.A12_SUBTITLE
import com.dranelor.liberation.R.color.A12_TEXT
import com.dranelor.liberation.R.color.GREEN
import com.dranelor.liberation.R.color.GREEN_DARK
import com.dranelor.liberation.R.color.RED
import com.dranelor.liberation.R.color.RED_DARK
import com.dranelor.liberation.R.color.TEXT_HOME
import com.dranelor.liberation.R.color.TEXT_HOME_READ
import com.dranelor.liberation.widget.providers.WidgetType
import java.util.Locale
import unnamed.TagSpan

/** Horizontal padding of a ticket's slug tag, in dp. */
private const val TAG_PADDING_HORIZONTAL = 4

fun buildArticleTitleForWidget(context: Context, slug: String?, title: String, widgetType: WidgetType? = null): Spanned {
    // Only the big article widget draws the title in A12_TEXT; a null or any other widget type
    // gets A12_SUBTITLE.
    val articleTitleColor =
        when(widgetType) {
            WidgetType.BIG_ARTICLE_WIDGET -> A12_TEXT
            else -> A12_SUBTITLE
        }
    // Slug and title are inserted as they are, so markup inside them is parsed; a null slug shows
    // nothing.
    val htmlString = "<font color=${context.getColor(R.color.red)}>${slug?.let { "<b>$it</b> " }.orEmpty()}</font>\n                " +
            "<font color=${context.getColor(articleTitleColor)}>$title</font>"
    // FROM_HTML_MODE_LEGACY needs API 24. The line break and indentation inside the string
    // collapse to a single space when parsed.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        else
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlString)
}

/**
 * The slug is green for check-news articles and red otherwise, switching to the dark variant once
 * the article has been read. The title switches between TEXT_HOME and TEXT_HOME_READ. The slug
 * gets a trailing space, and both values are inserted unescaped.
 */
fun buildArticleTitleHome(context: Context, title: String, slug: String?, isCheckNewsArticle: Boolean, hasBeenReadArticle: Boolean = false): Spanned {

    val slugColorId = if (isCheckNewsArticle) GREEN else RED
    val slugReadColorId = if (isCheckNewsArticle) GREEN_DARK else RED_DARK
    val htmlString = if (hasBeenReadArticle)
        "<font color=${context.getColor(slugReadColorId)}>${slug?.let { "$it " }.orEmpty()}</font><font color=${context.getColor(TEXT_HOME_READ)}>$title</font>"
    else
        "<font color=${context.getColor(slugColorId)}>${slug?.let { "$it " }.orEmpty()}</font><font color=${context.getColor(TEXT_HOME)}>$title</font>"

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
    else
        @Suppress("DEPRECATION")
        Html.fromHtml(htmlString)
}

/**
 * Returns the title alone when the slug is null, empty or equal to checkNews in any case;
 * otherwise it returns slug, newline, then title.
 */
fun buildTicketTitle(context: Context, title: String, slug: String?): SpannableStringBuilder {
    val spannableTitle = SpannableStringBuilder()
    if (!slug.isNullOrEmpty() && !slug.equals("checkNews", true)) {
        // Locale.ROOT keeps the case mapping the same whatever the device language.
        val slugUpperCase = slug.uppercase(Locale.ROOT)

        val corner = context.resources.getDimension(R.dimen.default_corner_ticket_radius)
        // Converts the dp constant to pixels: at density 2.0, 4 dp becomes 8 px.
        val padding = (context.resources.displayMetrics.density * TAG_PADDING_HORIZONTAL)
        val tagSpan = TagSpan(
            ContextCompat.getColor(context, R.color.red),
            ContextCompat.getColor(context, A12_TEXT),
            corner,
            padding
        )

        spannableTitle.append(slugUpperCase)
        spannableTitle.append("\n")

        // The span covers only the slug characters, not the newline: slug "sport" becomes "SPORT",
        // spanned over 0 to 5. EXCLUSIVE_EXCLUSIVE keeps text appended at either edge out of the
        // tag.
        spannableTitle.setSpan(tagSpan, 0, slugUpperCase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    spannableTitle.append(title)
    return spannableTitle
}
