/*
 * Turns a JSON string into an HtmlArticle via ArticlePojo, returning null when the text is null or
 * fails to parse. Both public methods parse the same way and choose getArticle() or
 * getArticle(true) by isArticleValid; the favorites variant also copies in the preview's slug.
 */
package com.dranelor.liberation.decoders

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.decoders.pojo.ArticlePojo
import com.dranelor.liberation.models.HtmlArticle

class ArticleDecoder {

    private val tag: String = javaClass.simpleName

    /**
     * An article failing isArticleValid is still built, through getArticle(true), rather than
     * dropped.
     */
    fun decodeArticle(response: String?): HtmlArticle? {

        val articlePojo = getPojoFromJson(response) ?: return null

        return if (isArticleValid(articlePojo)) {
            articlePojo.getArticle()
        } else {
            articlePojo.getArticle(true)
        }
    }

    fun decodeArticleForFavorites(response: String?): HtmlArticle? {

        val articlePojo = getPojoFromJson(response) ?: return null

        val article = if (isArticleValid(articlePojo)) {
            articlePojo.getArticle()
        } else {
            articlePojo.getArticle(true)
        }
        // a bookmark's row takes its kicker as the article's preview does: the label, else the primary section's name
        return article?.copy(slug = articlePojo.getArticlePreviewPojo().getSlug())
    }

    private fun getPojoFromJson(response: String?): ArticlePojo? {
        var articlePojo: ArticlePojo? = null

        // Non-breaking spaces (U+00A0) become plain spaces before parsing; JSON errors are logged
        // and leave the result null.
        try {
            articlePojo = JsonProvider.gson.fromJson(
                response?.replace("\u00A0", " "),
                ArticlePojo::class.java
            )
        } catch (e: JsonIOException) {
            Log.e(tag, "JsonIOException: Cannot parse item to Article object", e)
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "JsonSyntaxException: Cannot parse item to Article object", e)
        }

        return articlePojo
    }
}
