/*
 * Decodes article previews from Gson JsonObjects on Dispatchers.Default. decodeArticlePreviews
 * walks the content_elements array and passes each entry to decodeOneArticlePreview, which maps it
 * to ArticlePreviewPojo and returns null unless isArticleValid accepts it; each result, null or
 * not, goes through addIfNotNull rather than straight into the list.
 */
package com.dranelor.liberation.decoders

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.extensions.addIfNotNull
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.decoders.pojo.ArticlePreviewPojo
import com.dranelor.liberation.models.ArticlePreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ArticlePreviewDecoder {

    private val tag: String = javaClass.simpleName

    suspend fun decodeArticlePreviews(response: JsonObject): List<ArticlePreview> =
        withContext(Dispatchers.Default) {
            val articlePreviews = arrayListOf<ArticlePreview>()

            // A response without content_elements yields an empty list, not null.
            val elementList = response.getAsJsonArray("content_elements")
                ?: return@withContext articlePreviews


            for (i in 0 until elementList.size()) {
                val element = elementList.get(i)
                articlePreviews.addIfNotNull(decodeOneArticlePreview(element.asJsonObject))
            }

            articlePreviews
        }

    /**
     * A null response gives null, since Gson returns null for a null string.
     */
    suspend fun decodeOneArticlePreview(response: JsonObject?): ArticlePreview? =
        withContext(Dispatchers.Default) {
            val articlePreviewPojo = getPojoFromJson(response) ?: return@withContext null

            if (!isArticleValid(articlePreviewPojo)) {
                return@withContext null
            }

            articlePreviewPojo.getArticlePreview()
        }

    private fun getPojoFromJson(jsonObject: JsonObject?): ArticlePreviewPojo? {
        var articlePreviewPojo: ArticlePreviewPojo? = null

        try {
            // Non-breaking spaces become plain spaces in the serialized JSON before parsing; parse
            // errors are logged and give null.
            articlePreviewPojo = JsonProvider.gson.fromJson(
                jsonObject?.toString()?.replace("\u00A0", " "),
                ArticlePreviewPojo::class.java
            )
        } catch (e: JsonIOException) {
            Log.e(
                tag,
                "JsonIOException: Cannot parse object to ArticlePreviewPOJO object",
                e
            )
        } catch (e: JsonSyntaxException) {
            Log.e(
                tag,
                "JsonSyntaxException: Cannot parse object to ArticlePreviewPOJO object",
                e
            )
        }

        return articlePreviewPojo
    }
}
