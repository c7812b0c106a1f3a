package com.dranelor.liberation.parser.view.html

import com.dranelor.liberation.decoders.pojo.Config
import com.dranelor.liberation.parser.view.ArticleViewElement

/**
 * content, className, liveContent and type are open so subclasses can override them. tagName has
 * no default and is not open, so every subclass must supply it.
 */
open class ArticleViewHtml(open val content: String = "",
                      open val className: String? = null,
                      open val liveContent: Config? = null,
                      val tagName: TagName,
                      open val type: Type = Type.UNDEFINED) : ArticleViewElement() {


    /**
     * Subclass defaults differ: embeds use TWEET, podcasts PODCAST, and the other views UNDEFINED.
     */
    enum class Type {
        YOUTUBE,
        FACEBOOK,
        FACEBOOK_VIDEO,
        VIMEO,
        RETRONEWS,
        DEEZER,
        AUSHA,
        PODCAST,
        INA,
        GIPHY,
        ONLALU,
        TWEET,
        INSTAGRAM,
        DAILYMOTION,
        SOUNDCLOUD,

        /**
         * Used when the constructor receives no type.
         */
        UNDEFINED;
    }

    enum class TagName {
        H1,
        H2,
        H3,
        H4,
        H5,
        H6,
        IMG,
        IFRAME,
        BLOCKQUOTE,
        ITALIQUE,
        FRAMED,
        CLAIMREVIEW,
        PODCAST,
        OBJECT,
        EMBED,
        HR,
        BR,
        SPAN,
        A,
        TEXT,
        LIST,
        LI,
        READ_ALSO,
        TIME,
        UNDEFINED;
    }

    /**
     * Returns true if [TagName] is one of the 'H' title tags.
     *
     * @return true if the [TagName] is H1, H2, H3, H4, H5 or H6.
     */
    fun isTitle(): Boolean {
        // Only tagName is checked; className and type do not affect the result.
        return this.tagName == TagName.H1
                || this.tagName == TagName.H2
                || this.tagName == TagName.H3
                || this.tagName == TagName.H4
                || this.tagName == TagName.H5
                || this.tagName == TagName.H6
    }

    /**
     * Does this view should be added within a rendered block
     */
    var isRendered = false
}
