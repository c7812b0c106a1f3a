/*
 * Cleans up an article's body HTML before display: apply parses the first content entry with
 * Jsoup, runs a fixed sequence of in-place passes over that one Document, writes the body back
 * into the same entry and then drops invalid linked articles. The passes share the Document, so
 * their order matters: iframes and objects without an allowed source are removed first, and later
 * passes see only allowed embeds. Retronews and Facebook iframe heights come from the injected
 * screen width and density. Instagram blockquotes are swapped for HTML fetched through
 * InstagramApi, and apply stays suspended until every request has answered.
 */
package com.dranelor.liberation.parser

import android.util.Log
import com.dranelor.liberation.callbacks.SimpleInterface
import com.dranelor.liberation.decoders.isArticleValid
import com.dranelor.liberation.decoders.pojo.ArticlePojo
import com.dranelor.liberation.retrofit.InstagramApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Entities
import org.jsoup.parser.Tag

private const val SRC_ATTRIBUTE = "src"

private const val HEIGHT_ATTRIBUTE = "height"

private const val I_FRAME_TAG = "iframe"

private const val BLOCK_QUOTE_TAG = "blockquote"

/**
 * The width provider is queried anew in each sizing pass, so heights use the values it reports at
 * the time apply runs.
 */
class ArticleCorrections(private val screenWidthProvider: ScreenWidthInterfaceProvider) : ArticleApiCorrectionInterface {

    /**
     * When content is null or empty this returns at once and leaves linked articles unfiltered;
     * otherwise only content[0] is rewritten and any further entries are left as they are.
     */
    override suspend fun apply(pojo: ArticlePojo) {
        // Rewrites the HTML of the first content element, then filters the linked articles
        if (checkHtmlContent(pojo)) {
            return
        }
        val articleBody = pojo.content!![0]
        val doc: Document =
            Jsoup.parse(articleBody.content ?: "")
        // XHTML escaping and XML syntax make Jsoup write void tags closed and escape entities as
        // XML would.
        doc.outputSettings().apply {
            escapeMode(Entities.EscapeMode.xhtml)
            syntax(Document.OutputSettings.Syntax.xml)
        }
        // This pass must run first: it removes every object and every iframe with no allowed
        // source, so the iframe passes below only act on allowed embeds.
        applyCorrectionForInvalidUnknown(doc)
        applyCorrectionForPodcast(doc, pojo)
        applyCorrectionForRetroNews(doc, screenWidthProvider)
        applyCorrectionForFacebook(doc, screenWidthProvider)
        applyCorrectionForInaEmbed(doc)
        applyCorrectionForScribdEmbed(doc)
        // Suspends until every Instagram request has called back, so the replacements are in the
        // Document before its body is serialised below.
        applyCorrectionForInstagram(doc)
        // Newlines become the two characters backslash and n, and "&amp;" is turned back into a
        // bare "&".
        pojo.content!![0].content = doc.body().html().replace("\n", "\\n").replace("&amp;", "&")
        // Keep only valid linked articles
        applyCorrectionForLinkedArticles(pojo)
    }

    private fun applyCorrectionForInaEmbed(doc: Document) {
        val inaEmbedUrl = "http://player.ina.fr/player/embed/"
        val modifiedInaEmbedUrl =
            "https://player.ina.fr/player/embed/%1s/1/YOUR_INA_PLAYER_KEY/wide/1"

        val iFrames = doc.body().select(I_FRAME_TAG)
        for (iFrame in iFrames) {
            val href = iFrame.attr(SRC_ATTRIBUTE)
            if (href.isNotEmpty() && href.contains(inaEmbedUrl)) {
                val singleHref = href.removePrefix(inaEmbedUrl).substringBefore("/")
                // An empty id, as with a src ending right after embed/, leaves the iframe
                // unchanged.
                if (singleHref.isNotEmpty()) {
                    iFrame.attr(
                        SRC_ATTRIBUTE,
                        modifiedInaEmbedUrl.replace("%1s", singleHref)
                    )
                    // Overwrites any height the embed already had.
                    iFrame.attr(HEIGHT_ATTRIBUTE, "300")
                }
            }
        }
    }

    private fun applyCorrectionForScribdEmbed(doc: Document) {
        val scribdEmbedUrl = "http://www.scribd.com/embeds/"
        val modifiedScribdEmbedUrl = "https://www.scribd.com/embeds/"

        val iFrames = doc.body().select(I_FRAME_TAG)
        for (iFrame in iFrames) {
            val href = iFrame.attr(SRC_ATTRIBUTE)
            if (href.isNotEmpty() && href.contains(scribdEmbedUrl)) {
                // Only the http prefix is upgraded to https and the rest of the src is kept;
                // height is forced to 400 whether or not one was set.
                iFrame.attr(SRC_ATTRIBUTE, href.replace(scribdEmbedUrl, modifiedScribdEmbedUrl))
                iFrame.attr(HEIGHT_ATTRIBUTE, "400")
            }
        }
    }

    /**
     * Each blockquote takes one pending slot, with or without a permalink, and the coroutine
     * resumes when the last slot is released; with no blockquotes the loop is empty, so the early
     * resume is the only one.
     */
    private suspend fun applyCorrectionForInstagram(doc: Document) = suspendCoroutine { cont ->
        val blockQuotes = doc.body().select(BLOCK_QUOTE_TAG)
        if (blockQuotes.isEmpty()) {
            cont.resume(true)
        }
        var blockQuotePending = blockQuotes.size
        for (blockQuote in blockQuotes) {
            val url = blockQuote.attr("data-instgrm-permalink")
            if (url.isNotEmpty()) {
                InstagramApi.getInstagramEmbed(url, object : SimpleInterface<JSONObject?> {
                    override fun onSuccess(contentInstagram: JSONObject?) {
                        // A null reply keeps the original blockquote but still releases its slot.
                        if (contentInstagram != null) {
                            // The whole blockquote is replaced by a new p element holding the
                            // reply's html field.
                            val modifiedElement = Element(Tag.valueOf("p"), "")
                            modifiedElement.html(contentInstagram.optString("html"))
                            blockQuote.replaceWith(modifiedElement)
                        }
                        if (--blockQuotePending == 0) {
                            cont.resume(true)
                        }
                    }

                    // On failure the blockquote stays as it was.
                    override fun onFailed() {
                        Log.e(tag, "Instagram answered OK but there's no body in response")
                        if (--blockQuotePending == 0) {
                            cont.resume(true)
                        }
                    }
                })
            } else {
                // Blockquotes without a permalink are left in place but must still release their
                // slot, or the coroutine would never resume.
                if (--blockQuotePending == 0) {
                    cont.resume(true)
                }
            }
        }

    }


    private fun applyCorrectionForRetroNews(
        doc: Document,
        screenWidthProvider: ScreenWidthInterfaceProvider
    ) {
        // The pass is skipped when density or width is zero, which also keeps the height division
        // off a zero density.
        if (screenWidthProvider.getDensity() != 0.0f && screenWidthProvider.getWidth() != 0) {
            val iFrames = doc.body().select(I_FRAME_TAG)
            for (iFrame in iFrames) {
                val url = iFrame.attr(SRC_ATTRIBUTE)
                // Matches retronews anywhere in the src, not only in the host name.
                if (url.contains("retronews")) {
                    applyCorrectionForRetronewsHeight(iFrame, screenWidthProvider)
                }
            }
        }
    }

    private fun applyCorrectionForRetronewsHeight(
        iFrame: Element,
        screenWidthProvider: ScreenWidthInterfaceProvider
    ) {
        try {
            // Only iframes without a height get one: twice the width over density, truncated. For
            // example, width 1080 and density 2.625 give 2160 / 2.625 = 822.86, so the height is
            // 822.
            if (!iFrame.hasAttr(HEIGHT_ATTRIBUTE)) {
                val height =
                    (screenWidthProvider.getWidth() * 2 / screenWidthProvider.getDensity()).toInt()
                iFrame.attr(HEIGHT_ATTRIBUTE, height.toString())
            }
        } catch (e: Exception) {
            Log.e("FirebaseJsonDecoder", "Exception in Retronews new height : ", e)
        }
    }

    private fun applyCorrectionForPodcast(doc: Document, article: ArticlePojo) {
        val iFrames = doc.body().select(I_FRAME_TAG)
            .filter { it.attr(SRC_ATTRIBUTE).contains("https://widget.ausha.co/") }
        // The index counts only Ausha iframes in the body, and selects the podcast
        // at that position.
        for ((index, iFrame) in iFrames.withIndex()) {
            val url = iFrame.attr(SRC_ATTRIBUTE)
            if (url.isNotEmpty() && url.contains("https://widget.ausha.co/")) {
                // If podcasts is null or shorter than the list of Ausha iframes, the extra iframes
                // stay; three iframes and two podcasts leave the third untouched.
                article.podcasts?.getOrNull(index)?.let { podcast ->
                    val modifiedElement = Element(Tag.valueOf("podcast"), "")
                    modifiedElement.attr("id", podcast.id)
                    iFrame.replaceWith(modifiedElement)
                }
            }
        }
    }

    private fun applyCorrectionForLinkedArticles(pojo: ArticlePojo) {
        // Keeps the linked articles that isArticleValid accepts; a null list stays null.
        pojo.linked_contents = pojo.linked_contents?.filter { article ->
            isArticleValid(article)
        }
    }

    private fun applyCorrectionForInvalidUnknown(doc: Document) {
        // HtmlFiltering decides which iframes stay by matching their src against the ALLOW_EMBED
        // keys.
        val fixes = HtmlFiltering()
        fixes.deleteUnknownEmbed(doc)
        fixes.deleteObjects(doc)
    }

    private fun applyCorrectionForFacebook(
        doc: Document,
        screenWidthProvider: ScreenWidthInterfaceProvider
    ) {
        // The same zero guard as the Retronews pass protects the division by density.
        if (screenWidthProvider.getDensity() != 0.0f && screenWidthProvider.getWidth() != 0) {
            doc.body()?.let { element ->
                element.select(I_FRAME_TAG)?.let { iframes ->
                    for (iFrame in iframes) {
                        val url = iFrame.attr(SRC_ATTRIBUTE)
                        if (url.contains("facebook")) {
                            applyCorrectionForFacebookHeight(iFrame, screenWidthProvider)
                        }
                    }
                }
            }
        }
    }

    private fun applyCorrectionForFacebookHeight(
        iFrame: Element,
        screenWidthProvider: ScreenWidthInterfaceProvider
    ) {
        // Both conditions are needed: no existing height and a data-aspect-ratio attribute. An
        // unparsable or zero ratio stays 0, and the iframe is then skipped.
        if (!iFrame.hasAttr(HEIGHT_ATTRIBUTE) && iFrame.hasAttr("data-aspect-ratio")) {
            var ratio = 0.0f
            try {
                ratio = iFrame.attr("data-aspect-ratio").toFloat()
            } catch (nfe: NumberFormatException) { }

            if (ratio == 0.0f) {
                return
            }
            // Height is width times ratio over density, truncated: width 1080, ratio 0.5 and
            // density 3 give 180.
            val height = (screenWidthProvider.getWidth() * ratio / screenWidthProvider.getDensity()).toInt()
            iFrame.attr(HEIGHT_ATTRIBUTE, height.toString())
        }
    }

    private fun checkHtmlContent(articlePojo: ArticlePojo): Boolean {
        // True means there is no content to correct, and apply stops.
        return articlePojo.content.isNullOrEmpty()
    }


    /**
     * Used as the log tag when an Instagram request fails.
     */
    val tag = ArticleCorrections::class.java.simpleName

}
