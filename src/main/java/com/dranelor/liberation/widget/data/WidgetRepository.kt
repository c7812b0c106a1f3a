/*
 * Loads article previews for the widget by choosing between a remote fetch and a local cache, then
 * decoding the JSON into models. Missing data, a failed decode or any thrown error all come back
 * as an empty list, so callers cannot tell these cases apart.
 */
package com.dranelor.liberation.widget.data

import com.google.gson.JsonObject
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.decoders.ArticlePreviewDecoder
import com.dranelor.liberation.models.ArticlePreview

class WidgetRepository(
        private val widgetApi: WidgetApiInterface,
        private val localStorage: LocalStorage)
    : WidgetRepositoryInterface {
    override suspend fun getWidgetData(forceRefresh: Boolean): List<ArticlePreview> {
        return try {
            // Forced refresh falls back to the cache, otherwise the cache falls back to the remote data
            val widgetData: JsonObject? = if (forceRefresh) {
                widgetApi.getWidgetRemoteData() ?: localStorage.getWidgetCacheData()
            } else {
                localStorage.getWidgetCacheData() ?: widgetApi.getWidgetRemoteData()
            }
            if (widgetData == null) {
                emptyList()
            } else {
                val articlePreviewDecoder = ArticlePreviewDecoder()
                // A null decode result is also turned into an empty list.
                articlePreviewDecoder.decodeArticlePreviews(widgetData)?:emptyList()
            }
        } catch (error: Throwable) {
            emptyList()
        }
    }
}
