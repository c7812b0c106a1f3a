/*
 * Turns jsoup elements and decoded content elements for embedded media into ArticleBusinessHtml
 * items. The element-based parsers first confirm the tag through getTagFromString and reject
 * elements missing their key attribute, logging and returning null. parseObject hands each embed
 * child to parseEmbed, and parseIframe classifies its src against ALLOW_EMBED through
 * getIframeOrEmbedTypeFromString, then restyles the element with updateEmbedStyle before
 * serialising it. The blockquote builders take ready-made HTML from a ContentElement's oEmbed data
 * or content, and throw NullPointerException through !! when it is missing.
 * parseUndefinedHtmlElement wraps any other markup in a standalone HTML page.
 */
package com.dranelor.liberation.parser.html

import android.util.Log
import com.dranelor.liberation.decoders.pojo.ContentElement
import com.dranelor.liberation.managers.TwitterManager
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlEmbed
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlPodcast
import com.dranelor.liberation.parser.ALLOW_EMBED
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

object HtmlEmbedHelper: BaseParser(){

    private const val TAG = "HtmlEmbedHelper"

    /**
     * Rejects, with null, anything not tagged embed and any embed whose type attribute is missing
     * or empty; only then is the type attribute classified against ALLOW_EMBED.
     */
    fun parseEmbed(element: Element): ArticleBusinessHtml? {
        // Check if we received an EMBED element
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.EMBED) {
            Log.e(TAG, "This element is not an embed, cannot parse it")
            return null
        }

        if (!element.hasAttr("type") || element.attr("type")?.isEmpty() == true) {
            Log.e(TAG, "This embed has no type, ignore it")
            return null
        }

        val type = getIframeOrEmbedTypeFromString(element.attr("type")!!)
        when(type) {
            else -> return null
        }
    }

    // In Object we can have multiple embed at the same level
    // <object><embed/><embed/></object>
    fun parseObject(element: Element): ArrayList<ArticleBusinessHtml>? {
        // Check if we received an OBJECT element
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.OBJECT) {
            Log.e(TAG, "This element is not an object, cannot parse it")
            return null
        }

        // An object with no child nodes at all, text included, is rejected here; in the loop only
        // direct Element children tagged embed reach parseEmbed, while nested embeds and other
        // tags are skipped.
        if (element.childNodeSize() == 0) {
            Log.e(TAG, "This object has no child, ignore it")
            return null
        }

        // Parsed embeds; null is returned when none could be parsed
        val embeds = arrayListOf<ArticleBusinessHtml>()

        // Process all child of the object
        for (child in element.childNodes()) {
            if (child is Element) {
                if (getTagFromString(child.tagName()) == ArticleBusinessHtml.TagName.EMBED) {
                    val parsedHtml = parseEmbed(child)

                    if (parsedHtml != null) {
                        embeds.add(parsedHtml)
                    }
                }
            }
        }

        // When none of the embeds parsed, the result is null rather than an empty list, so callers
        // only have to test for null.
        return if (embeds.isEmpty()) null else embeds
    }

    /**
     * Classifies the frame by its src and stores the element's full outer HTML, tagged IFRAME,
     * with that type.
     */
    fun parseIframe(element: Element): ArticleBusinessHtml? {
        // Check if we received an iframe element
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.IFRAME) {
            Log.e(TAG, "This element is not an iframe, cannot parse it")
            return null
        }

        if (!element.hasAttr("src") || element.attr("src")!!.isEmpty()) {
            Log.e(TAG, "This iframe has no url, ignore it")
            return null
        }

        // A src matching no ALLOW_EMBED key still yields an item typed UNDEFINED.
        val type = getIframeOrEmbedTypeFromString(element.attr("src")!!)
        // updateEmbedStyle edits the element in place, so it has to run before element.toString()
        // below for the adjusted height or style to reach the stored HTML.
        updateEmbedStyle(type, element)
        return ArticleBusinessHtml(
            element.toString(), null, ArticleBusinessHtml.TagName.IFRAME, null, type)

    }

    /**
     * Only the id attribute is kept: the returned item carries an empty HTML string, the PODCAST
     * tag and type, and the id.
     */
    fun parsePodcast(element: Element): ArticleBusinessHtml? {
        // Check if we received a podcast element
        if (getTagFromString(element.tagName()) != ArticleBusinessHtml.TagName.PODCAST) {
            Log.e(TAG, "This element is not a Podcast, cannot parse it")
            return null    }

        if (!element.hasAttr("id") || element.attr("id").isEmpty()) {
            Log.e(TAG, "This Podcast has no id, ignore it")
            return null
        }

        val id = element.attr("id")

        return ArticleBusinessHtmlPodcast("", null, ArticleBusinessHtml.TagName.PODCAST,
            ArticleBusinessHtml.Type.PODCAST, id
        )

    }

    // Method to parse Facebook blockquote html element
    fun parseBlockQuoteFaceBooK(contentElement: ContentElement): ArticleBusinessHtml =
            ArticleBusinessHtmlEmbed(contentElement.rawOembed?.html!!, null,
                    ArticleBusinessHtml.TagName.UNDEFINED, ArticleBusinessHtml.Type.FACEBOOK,
                    ArticleBusinessHtmlEmbed.Status.DISPLAYABLE, "-1")

    // Method to parse Youtube blockquote html element
    fun parseBlockQuoteYoutube(contentElement: ContentElement): ArticleBusinessHtml =
            ArticleBusinessHtmlEmbed(contentElement.rawOembed?.html!!, null,
                    ArticleBusinessHtml.TagName.IFRAME, ArticleBusinessHtml.Type.YOUTUBE,
                    null, "-1")

    // Method to parse DailyMotion blockquote html element
    fun parseBlockQuoteDailyMotion(contentElement: ContentElement): ArticleBusinessHtml =
            ArticleBusinessHtmlEmbed(contentElement.rawOembed?.html!!, null,
                    ArticleBusinessHtml.TagName.IFRAME, ArticleBusinessHtml.Type.DAILYMOTION,
                    null, "-1")

    // Method to parse DailyMotion blockquote html element
    fun parseBlockQuoteDailyMotion2(contentElement: ContentElement): ArticleBusinessHtml {
        // The video id is cut from the config url: replaceBefore keeps the text from the first
        // "ly/" and removePrefix drops it, so a url ending in "ly/abc123" gives "abc123". Without
        // "ly/" the whole url is inserted, and a null url is written as "null". Autoplay is 1 only
        // when the flag is true; false or null gives 0.
        val iframeHtml = if (contentElement.embed?.config?.autoplay == true) {
            "<iframe frameborder=\"0\"  width=\"100%\" height=\"269\" " +
                    " src=\"https://www.dailymotion.com/embed/video/${contentElement.embed?.config?.url?.replaceBefore("ly/", "")?.removePrefix("ly/")}?autoplay=1\"></iframe>"
        } else {
            "<iframe frameborder=\"0\" width=\"100%\" height=\"269\" " +
                    "src=\"https://www.dailymotion.com/embed/video/${contentElement.embed?.config?.url?.replaceBefore("ly/", "")?.removePrefix("ly/")}?autoplay=0\"></iframe>"
        }
        return ArticleBusinessHtmlEmbed(iframeHtml, null,
                ArticleBusinessHtml.TagName.IFRAME, ArticleBusinessHtml.Type.YOUTUBE,
                null, "-1")
    }

    // Method to parse Spotify blockquote html element
    fun parseBlockQuoteSpotify(contentElement: ContentElement): ArticleBusinessHtml =
            ArticleBusinessHtmlEmbed(contentElement.rawOembed?.html!!, null,
                    ArticleBusinessHtml.TagName.IFRAME, ArticleBusinessHtml.Type.YOUTUBE,
                    null, "-1")

    // Method to parse Vimeo blockquote html element
    fun parseBlockQuoteVimeo(contentElement: ContentElement): ArticleBusinessHtml =
            ArticleBusinessHtmlEmbed(contentElement.rawOembed?.html!!, null,
                    ArticleBusinessHtml.TagName.IFRAME, ArticleBusinessHtml.Type.VIMEO,
                    null, "-1")

    // Method to parse Instagram blockquote html element
    fun parseBlockQuoteInstagram(contentElement: ContentElement): ArticleBusinessHtml =
            ArticleBusinessHtmlEmbed(contentElement.rawOembed?.html!!, null,
                    ArticleBusinessHtml.TagName.BLOCKQUOTE, ArticleBusinessHtml.Type.INSTAGRAM,
                    ArticleBusinessHtmlEmbed.Status.DISPLAYABLE, "-1")

    // Method to parse Ina blockquote html element
    fun parseBlockQuoteIna(contentElement: ContentElement): ArticleBusinessHtml =
            ArticleBusinessHtmlEmbed(contentElement.content!!, null,
                    ArticleBusinessHtml.TagName.IFRAME, ArticleBusinessHtml.Type.INA,
                    null, "-1")

    // Method to parse Twitter blockquote html element
    fun parseBlockquoteTwitter(contentElement: ContentElement):ArticleBusinessHtmlEmbed = ArticleBusinessHtmlEmbed(contentElement.rawOembed?.html!!, null,
            ArticleBusinessHtml.TagName.BLOCKQUOTE, ArticleBusinessHtml.Type.TWEET,
            null, TwitterManager().getTweetIdFromHtml(contentElement.rawOembed!!.html!!))

    /**
     * Keeps only the inner HTML, so the blockquote tag itself is dropped and TagName.BLOCKQUOTE
     * records what it was.
     */
    private fun parseBlockQuoteText(element: Element): ArticleBusinessHtml? {

        // Ignore blockquotes with no children
        if (element.childNodeSize() == 0) {
            Log.e(TAG, "This embed has no child, ignore it")
            return null
        }

        // Ignore empty blockquote
        if (element.html().isNullOrBlank()) {
            // Child nodes can exist while the inner HTML is only whitespace, such as a lone
            // newline text node, which isNullOrBlank catches here.
            return null
        }

        return ArticleBusinessHtml(
            element.html(), null, ArticleBusinessHtml.TagName.BLOCKQUOTE)
    }

    // Adjust the style of graph and Youtube iframes
    fun updateEmbedStyle(iFrameType: ArticleBusinessHtml.Type, element: Element) {
        // Types other than GRAPH and YOUTUBE leave the element untouched.
        when(iFrameType) {
            ArticleBusinessHtml.Type.GRAPH -> {
                // Give a fixed size only when no height is set yet
                val style = element.attr("style")
                // A style that already mentions height is kept as is, and frameborder and
                // scrolling are then left unchanged as well.
                if (!style.contains("height")) {
                    element.attr("frameborder", "0")
                    element.attr("style", "margin : 0px 10px 0px 10px; overflow: hidden; height: 450px; width: 95%")
                    element.attr("scrolling", "auto")
                }
            }
            ArticleBusinessHtml.Type.YOUTUBE-> {
                // Enforce a minimum height of 200px
                if (element.attr("height").isNullOrEmpty()) {
                    element.attr("height", "200px")
                } else {
                    // The "px" suffix is removed ignoring case before parsing, so "150PX" gives
                    // 150, which is raised to "200px", while "300" is kept.
                    val height = element.attr("height").replace("px", "", true).toIntOrNull()

                    // A height that does not parse as an integer, such as "50%", stays as written.
                    if (height != null && height < 200) {
                        element.attr("height", "200px")
                    }
                }
            }
            else -> {
                //Do nothing
            }
        }
    }


    fun getIframeOrEmbedTypeFromString(s: String): ArticleBusinessHtml.Type {
        // Empty input gives UNDEFINED without looking at ALLOW_EMBED.
        if (s.isNullOrEmpty()) {
            Log.e(TAG, "this string is empty, cannot get type from it")
            return ArticleBusinessHtml.Type.UNDEFINED
        }

        // Allow embeds
        ALLOW_EMBED.forEach {
            // This is a substring test, so a url or type value that merely contains a key matches
            // it; the first key found in the map's iteration order decides the type.
            if (s.contains(it.key)) {
                return it.value
            }
        }

        // Embed was not in the allowed list so ignore it
        return ArticleBusinessHtml.Type.UNDEFINED
    }

    /**
     * Any element that reaches here becomes a generic item unless its inner HTML parses to an
     * empty body.
     */
    fun parseUndefinedHtmlElement(element: Element): ArticleBusinessHtml? {
        // if this undefined html is empty ignore and  return null
        if (Jsoup.parse(element.html()).body().childNodeSize() == 0) {
            Log.e(TAG, "This unknown html element is empty, ignore it")
            return null
        }

        // The class must equal "live-timestamp" exactly, so an element with extra classes is
        // treated as generic markup; a match keeps its inner HTML tagged TIME.
        if (element.tagName() == "div" && element.attr("class") == "live-timestamp") {

            return ArticleBusinessHtml(
                element.html(), "live-timestamp", ArticleBusinessHtml.TagName.TIME
            )
        }

        // The inner HTML is wrapped in a complete document so it can be displayed as a page of its
        // own.
        var html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<body>\n"

        html += element.html()
        html += "\n" +
                "</body>\n" +
                "</html>"

        return ArticleBusinessHtml(html, null, ArticleBusinessHtml.TagName.UNDEFINED)

    }
}
