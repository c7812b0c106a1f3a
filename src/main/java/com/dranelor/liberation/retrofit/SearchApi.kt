/*
 * Runs a text search for article previews and wraps the result in an InteractorResponse. search
 * reads the listing URL from FirebaseRC's rubric list config each time it runs, rather than taking
 * it from the caller. It sends the query with a fixed page size through the caller's
 * NetworkClientInterface and decodes a non-null reply with ArticlePreviewDecoder. A null reply
 * gives EMPTY_RESPONSE, and any Throwable, including one raised while decoding, gives
 * NETWORK_ERROR.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.decoders.ArticlePreviewDecoder
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.api.RetrofitApis

object SearchApi: SearchApiInterface {

    override suspend fun search(
        query: String,
        itemFrom: Int,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> {
        try {
            val data: RetrofitApis = networkClient.get()

            val rubricUrl = FirebaseRC.rubricListConfig.rubricUrl

            // Only the start index varies between calls; the count is fixed at 20, and the field
            // list and sort value match those in RubricApi.getRubric.
            val json = data.searchArc(
                rubricUrl,
                query,
                "liberation",
                itemFrom,
                20,
                "canonical_url,content_restrictions,type,taxonomy.primary_section._id,taxonomy.primary_section.name,taxonomy.primary_section.path,label.basic.text,label.live,label.breaking_news,headlines.basic,subheadlines.basic,promo_items.basic.additional_properties.originalUrl,promo_items.basic.url,promo_items.basic.caption,promo_items.basic.credits.affiliation.name,promo_items.basic.height,promo_items.basic.width,subtype,promo_items.basic.focal_point,promo_items.basic.type,promo_items.basic.additional_properties.focal_point,credits,first_publish_date,display_date",
                "display_date:desc"
            )

            json?.let {
                val decoder = ArticlePreviewDecoder()
                val articlePreviews = decoder.decodeArticlePreviews(json)
                return InteractorResponse.Succeed(articlePreviews)
            }

            return InteractorResponse.Failed(InteractorError.EMPTY_RESPONSE)
        } catch (throwable: Throwable) {
            return InteractorResponse.Failed(InteractorError.NETWORK_ERROR, throwable)
        }
    }
}
