/*
 * Base node for parsed article HTML. Each node carries content text, an optional class name, a
 * required tag kind, an optional live config, a type and child nodes, so nodes form a tree. Its
 * properties are open so that subclasses can add fields or override them.
 */
package com.dranelor.liberation.parser.business.html

import com.dranelor.liberation.decoders.pojo.Config
import com.dranelor.liberation.parser.business.ArticleBusinessElement

open class ArticleBusinessHtml(
    open var content: String = "",
    open var className: String? = null,
    open val tagName: TagName,
    open val liveContent: Config? = null,
    open val type: Type = Type.UNDEFINED,
    open var children: List<ArticleBusinessHtml> = mutableListOf()
) : ArticleBusinessElement() {
    enum class TagName {
        P, H1, H2, H3, H4, H5, H6, IMG, IFRAME, PODCAST, BLOCKQUOTE, FRAMED, CLAIMREVIEW, LIST, OBJECT, EMBED, HR, BR, SPAN, A, TEXT, UL, OL, LI, READ_ALSO, TIME, UNDEFINED, ITALIQUE
    }

    /**
     * Falls back to UNDEFINED whenever the constructor is not given a type.
     */
    enum class Type {
        QUIZZ, YOUTUBE, VIMEO, SOUNDCLOUD, FACEBOOK, FACEBOOK_VIDEO, DAILYMOTION, RETRONEWS, DEEZER, AUSHA, PODCAST, INA, ONLALU, GIPHY, TWEET, GRAPH, UNDEFINED, SCRIBD, INSTAGRAM, ARTE
    }
}
