package com.dranelor.liberation.widget.data

import com.google.gson.JsonObject
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.retrofit.NetworkClientInterface

/**
 * Passed as the offset argument of the collection request.
 */
private const val NUMBER_OF_ARTICLE_FOR_WIDGET = 10

class WidgetApi(
    private val networkClient: NetworkClientInterface,
    private val localStorage: LocalStorage
) : WidgetApiInterface {

    override suspend fun getWidgetRemoteData(): JsonObject? {
        val homeCollectionAlias = FirebaseRC.rubricListConfig.homeCollectionAlias

        return networkClient.get().getCollectionArc(
            path = FirebaseRC.rubricListConfig.collecionUrl,
            homeCollectionAlias,
            website = "liberation",
            pageIndex = 0,
            tagElement = true,
            offset = NUMBER_OF_ARTICLE_FOR_WIDGET,
        ).apply {
            // Only a non-null response is cached; a null one is still returned to the caller.
            this?.let { localStorage.saveWidgetsCacheData(it) }
        }
    }
}
