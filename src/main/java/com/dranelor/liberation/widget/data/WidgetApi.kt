/*
 * Fetches the home collection's articles for widgets over the network and caches the response
 * locally.
 */
package com.dranelor.liberation.widget.data

import com.google.gson.JsonObject
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.retrofit.NetworkClientInterface

/**
 * Passed as the size argument (number of articles) of the collection request.
 */
private const val NUMBER_OF_ARTICLE_FOR_WIDGET = 10

class WidgetApi(
    private val networkClient: NetworkClientInterface,
    private val localStorage: LocalStorage
) : WidgetApiInterface {

    /**
     * Reads the collection URL and alias from remote config on each call and requests the first
     * ten published articles from offset 0. A non-null response is saved to local storage before
     * it is returned; a null one is returned without touching the cache.
     */
    override suspend fun getWidgetRemoteData(): JsonObject? {
        val homeCollectionAlias = FirebaseRC.rubricListConfig.getHomeCollectionAlias()

        return networkClient.get().getCollectionArc(
            url = FirebaseRC.rubricListConfig.getCollecionUrl(),
            collectionAlias = homeCollectionAlias,
            webSite = "liberation",
            from = 0,
            published = true,
            size = NUMBER_OF_ARTICLE_FOR_WIDGET,
        ).apply {
            this?.let { localStorage.saveWidgetsCacheData(it) }
        }
    }
}
