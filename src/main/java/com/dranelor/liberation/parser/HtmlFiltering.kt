/*
 * Provides two kinds of filtering. deleteUnknownEmbed and deleteObjects prune a Jsoup Document in
 * place, and ArticleCorrections runs them before its other passes. execute works on an already
 * built list of ArticleBusinessElement, recursively dropping HTML leaves whose embed type is
 * switched off in the EmbedsConfigInterface.
 */
package com.dranelor.liberation.parser

import com.dranelor.liberation.firebase.base.EmbedsConfigInterface
import com.dranelor.liberation.firebase.features.Embeds
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.tools.nativekotlin.StringHelper
import org.jsoup.nodes.Document

class HtmlFiltering {

    fun execute(
        list: List<ArticleBusinessElement>,
        embedsConfig: EmbedsConfigInterface
    ): MutableList<ArticleBusinessElement> {
        return filterEmbed(list, embedsConfig).toMutableList()
    }

    fun deleteUnknownEmbed(doc: Document) {
        val iFrames = doc.select("iframe")
        for (iFrame in iFrames) {
            val href = iFrame.attr("src")
            // An iframe is removed when its src is empty or when the StringHelper check finds no
            // ALLOW_EMBED key for it.
            if (href.isEmpty() || !StringHelper().doesStringContainsValueInList(
                    ALLOW_EMBED.keys.toList(),
                    href
                )
            ) {
                iFrame.remove()
            }
        }
    }

    /**
     * Every object element is removed, whatever it contains.
     */
    fun deleteObjects(doc: Document) {
        val objects = doc.select("object")
        for (anObject in objects) {
            anObject.remove()
        }
    }

    private fun filterEmbed(
        elements: List<ArticleBusinessElement>,
        embedsConfig: EmbedsConfigInterface
    ): List<ArticleBusinessElement> {
        // An element is dropped only when it is an HTML leaf whose type is switched off; non-HTML
        // elements always pass. An HTML element with children is always kept, but its children
        // list is replaced by the filtered one, so input elements are changed in place.
        val filteredHtml = elements.filter {
            var isCurrentActivated = false
            if (it is ArticleBusinessHtml) {
                if (it.children.isEmpty()) {
                    isCurrentActivated = isEmbedActivated(it, embedsConfig)
                } else {
                    // The cast is not checked at run time; the list holds the kept objects taken
                    // from it.children.
                    @Suppress("UNCHECKED_CAST")
                    it.children = filterEmbed(it.children, embedsConfig) as List<ArticleBusinessHtml>
                }
            }
            !isCurrentActivated
        }
        return filteredHtml.toMutableList()
    }


    /**
     * Despite its name, this returns true when the element's type is one of the fifteen listed and
     * the config reports that embed as not activated. Any other type, such as SCRIBD or ARTE,
     * gives false and is never filtered out here.
     */
    private fun isEmbedActivated(html: ArticleBusinessHtml, embedsConfig: EmbedsConfigInterface): Boolean {
        return ((html.type == ArticleBusinessHtml.Type.DEEZER && !embedsConfig.isActivated(Embeds.DEEZER))
                || (html.type == ArticleBusinessHtml.Type.AUSHA && !embedsConfig.isActivated(Embeds.AUSHA))
                || (html.type == ArticleBusinessHtml.Type.QUIZZ && !embedsConfig.isActivated(Embeds.QUIZZ))
                || (html.type == ArticleBusinessHtml.Type.YOUTUBE && !embedsConfig.isActivated(Embeds.YOUTUBE))
                || (html.type == ArticleBusinessHtml.Type.VIMEO && !embedsConfig.isActivated(Embeds.VIMEO))
                || (html.type == ArticleBusinessHtml.Type.RETRONEWS && !embedsConfig.isActivated(Embeds.RETRONEWS))
                || (html.type == ArticleBusinessHtml.Type.DAILYMOTION && !embedsConfig.isActivated(Embeds.DAILYMOTION))
                || (html.type == ArticleBusinessHtml.Type.FACEBOOK && !embedsConfig.isActivated(Embeds.FACEBOOK))
                || (html.type == ArticleBusinessHtml.Type.FACEBOOK_VIDEO && !embedsConfig.isActivated(Embeds.FACEBOOK_VIDEO))
                || (html.type == ArticleBusinessHtml.Type.INA && !embedsConfig.isActivated(Embeds.INA))
                || (html.type == ArticleBusinessHtml.Type.GIPHY && !embedsConfig.isActivated(Embeds.GIPHY))
                || (html.type == ArticleBusinessHtml.Type.ONLALU && !embedsConfig.isActivated(Embeds.ONLALU))
                || (html.type == ArticleBusinessHtml.Type.TWEET && !embedsConfig.isActivated(Embeds.TWEET))
                || (html.type == ArticleBusinessHtml.Type.SOUNDCLOUD && !embedsConfig.isActivated(Embeds.SOUNDCLOUD))
                || (html.type == ArticleBusinessHtml.Type.GRAPH && !embedsConfig.isActivated(Embeds.GRAPH)))
    }

}
