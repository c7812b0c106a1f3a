/*
 * Converts one decoded content element into a single article business object and appends it to the
 * caller's list, and separately tells whether a jsoup node counts as inline text. The mapping
 * first switches on the element's type string. Unknown types go through an ordered chain of
 * field-presence and subtype checks, and embed subtypes are handed to HtmlEmbedHelper. When the
 * data a branch needs is absent, it returns an empty TEXT placeholder, so the mapping never yields
 * null. The object keeps no state between calls.
 */
package com.dranelor.liberation.parser.html

import com.dranelor.liberation.decoders.pojo.ContentElement
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlClaimReview
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlFramed
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlList
import com.dranelor.liberation.parser.business.html.ArticleBusinessImage
import com.dranelor.liberation.parser.business.html.ArticleBusinessReadAlso

import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

object HtmlParserHelper {

    /**
     * Each call appends exactly one item, even for unrecognised or empty input, because the
     * mapping's return type is non-null.
     */
    fun addOrCreateArticleBusiness(contentElement: ContentElement, elements: ArrayList<ArticleBusinessHtml>) {
        elements.add(createArticleBusinessHtmlFromNode(contentElement))
    }

    /**
     * True for plain text nodes and for the inline formatting tags listed below, so such elements
     * are grouped with text rather than treated as separate blocks.
     */
    fun isNodeElement(node: Node) = node is TextNode || shouldConsideredAsText(node)

    /**
     * Matching is exact string equality on the node name, so a name that differs only in case does
     * not match.
     */
    private fun shouldConsideredAsText(node: Node): Boolean =
        node.nodeName() == "a"
        || node.nodeName() == "b"
        || node.nodeName() == "cite"
        || node.nodeName() == "em"
        || node.nodeName() == "cite"
        || node.nodeName() == "small"
        || node.nodeName() == "del"
        || node.nodeName() == "s"
        || node.nodeName() == "strike"
        || node.nodeName() == "strong"
        || node.nodeName() == "sub"
        || node.nodeName() == "span"
        || node.nodeName() == "sup"
        || node.nodeName() == "u"
        || node.nodeName() == "sup"
        || node.nodeName() == "i"
        || node.nodeName() == "em"
        || node.nodeName() == "dfn"
        || node.nodeName() == "strong"
        || node.nodeName() == "tt"


    /**
     * Order matters in the fallback chain: content wins over an image URL, which wins over a live
     * timestamp, which wins over the subtype checks. For example, an element of unknown type that
     * has both content and an originalUrl becomes TEXT, not an image.
     */
    private fun createArticleBusinessHtmlFromNode(contentElement: ContentElement): ArticleBusinessHtml {
        val type = contentElement.type
        return when (type) {
            "text" -> {
                // A null content gives an empty TEXT item instead of skipping the element.
                ArticleBusinessHtml(contentElement.content ?: "", null, ArticleBusinessHtml.TagName.TEXT)
            }
            "header" -> {
                ArticleBusinessHtml(contentElement.content ?: "", null, ArticleBusinessHtml.TagName.H1)
            }
            "quote" -> {
                // Only the first child's content is read, and this local `type` shadows the outer
                // one. A quote with no children, or whose first child has null content, falls
                // back.
                val type = contentElement.contentElement?.firstOrNull()?.content?.let {
                    ArticleBusinessHtml(it, null, ArticleBusinessHtml.TagName.BLOCKQUOTE)
                }
                type ?: fallbackHtml()
            }
            "list" -> {
                val items = contentElement.items
                // Items with null content are dropped but blank strings are kept, so contents
                // ["a", null, ""] become ["a", ""].
                val listItem = items.mapNotNull { item ->
                    item.content
                }.toCollection(ArrayList())
                ArticleBusinessHtmlList(listItem)
            }
            "raw_html" -> {
                // Content only gates the call, and the whole element is passed to the parser. A
                // null content, or a null result, yields the fallback.
                contentElement.content?.let {
                    HtmlEmbedHelper.parseBlockQuoteIna(contentElement)
                } ?: fallbackHtml()
            }
            "link_list" -> {
                val elements = contentElement.items
                val links =
                    elements.map {
                        // Null title or url become "", which the blank filter then removes, so
                        // only pairs with both parts non-blank survive. For example, ("Lire",
                        // null) is dropped.
                        Pair<String, String>(it.content ?: "", it.url ?: "")
                    }.filter { (title, url) ->
                        title.isNotBlank() && url.isNotBlank()
                    }.toCollection(ArrayList())
                ArticleBusinessReadAlso(contentElement.title, links)
            }
            "correction" -> {
                // Corrections read `text` rather than `content` and are tagged ITALIQUE.
                ArticleBusinessHtml(contentElement.text ?: "", null, ArticleBusinessHtml.TagName.ITALIQUE)
            }
            else -> {

                when {
                    contentElement.content != null -> {
                        ArticleBusinessHtml(contentElement.content ?: "", null, ArticleBusinessHtml.TagName.TEXT)
                    }
                    // The URL is known to be non-null here, so the `?: ""` defaults are not
                    // reached. Credits and caption are passed only when a caption exists;
                    // otherwise the shorter constructor is used.
                    contentElement.additionalPropertiesContent?.originalUrl != null -> {
                        contentElement.caption?.let {
                            ArticleBusinessImage(null, contentElement.additionalPropertiesContent?.originalUrl ?: "",null,contentElement.getPhotoCall().credits ?: "", it)
                        } ?: ArticleBusinessImage(null, contentElement.additionalPropertiesContent?.originalUrl ?: "",null)
                    }
                    // The timestamp becomes the item's content, with class "live-timestamp", and
                    // the whole embed config is attached.
                    contentElement.embed?.config?.displayTimestamp != null -> {
                        val value = contentElement.embed?.config?.displayTimestamp
                        ArticleBusinessHtml(value, "live-timestamp", ArticleBusinessHtml.TagName.TIME, contentElement.embed?.config)
                    }
                    // Requires both the subtype and an alternateName label. The other three
                    // strings default to "" when absent.
                    contentElement.subtype == "claimreview" && contentElement.embed?.config?.alternateName?.label !=null -> {
                        ArticleBusinessHtmlClaimReview("", null, ArticleBusinessHtml.TagName.CLAIMREVIEW, ArticleBusinessHtml.Type.UNDEFINED,
                                contentElement.embed?.config?.alternateName?.label ?: "",
                                contentElement.embed?.config?.alternateName?.value ?: "",
                                contentElement.embed?.config?.claimReviewed?.label ?: "",
                                contentElement.embed?.config?.claimReviewed?.value ?: ""
                        )
                    }
                    // Built only when both title and content are present in the embed config.
                    contentElement.subtype == "encadre" && contentElement.embed?.config?.title !=null && contentElement.embed?.config?.content !=null-> {
                        ArticleBusinessHtmlFramed(contentElement.embed?.config?.title ?: "", contentElement.embed?.config?.content
                                ?: "", null, ArticleBusinessHtml.TagName.FRAMED)
                    }
                    // These embed branches need raw oEmbed html to exist, but the parser receives
                    // the whole element rather than that html.
                    contentElement.subtype == "twitter" -> {
                        contentElement.rawOembed?.html?.let {
                            HtmlEmbedHelper.parseBlockquoteTwitter(contentElement)
                        } ?: fallbackHtml()
                    }
                    contentElement.subtype == "instagram" -> {
                        contentElement.rawOembed?.html?.let {
                            HtmlEmbedHelper.parseBlockQuoteInstagram(contentElement)
                        } ?: fallbackHtml()
                    }
                    contentElement.subtype == "facebook-post" -> {
                        contentElement.rawOembed?.html?.let {
                            HtmlEmbedHelper.parseBlockQuoteFaceBooK(contentElement)
                        } ?: fallbackHtml()
                    }
                    contentElement.subtype == "youtube" -> {
                        contentElement.rawOembed?.html?.let {
                            HtmlEmbedHelper.parseBlockQuoteYoutube(contentElement)
                        } ?: fallbackHtml()
                    }
                    contentElement.subtype == "dailymotion" -> {
                        // Dailymotion has two sources: oEmbed html is tried first, then the config
                        // url. A null result from either parser falls back.
                        if (contentElement.rawOembed?.html != null) {
                            HtmlEmbedHelper.parseBlockQuoteDailyMotion(contentElement) ?: fallbackHtml()
                        } else if (contentElement.embed?.config?.url != null) {
                            HtmlEmbedHelper.parseBlockQuoteDailyMotion2(contentElement) ?: fallbackHtml()
                        } else {
                            fallbackHtml()
                        }
                    }
                    contentElement.subtype == "spotify" -> {
                        contentElement.rawOembed?.html?.let {
                            HtmlEmbedHelper.parseBlockQuoteSpotify(contentElement)
                        } ?: fallbackHtml()
                    }
                    contentElement.subtype == "vimeo" -> {
                        contentElement.rawOembed?.html?.let {
                            HtmlEmbedHelper.parseBlockQuoteVimeo(contentElement)
                        } ?: fallbackHtml()
                    }
                    else -> {
                        // Reached for an unknown subtype, or when none of the checked fields is
                        // present.
                        fallbackHtml()
                    }
                }
            }
        }
    }

    /**
     * Empty content with TEXT tag keeps the element's position without rendering anything.
     */
    private fun fallbackHtml(): ArticleBusinessHtml = ArticleBusinessHtml("",null, ArticleBusinessHtml.TagName.TEXT)

}
