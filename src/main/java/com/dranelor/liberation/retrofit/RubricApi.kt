/*
 * Fetches lists of article previews from three remote listings (a rubric by id, a rubric by
 * request body, and a named collection) and wraps each reply in an InteractorResponse. Each method
 * follows the same path. It gets RetrofitApis from the caller's NetworkClientInterface and makes
 * one call. A non-null reply is decoded by a fresh ArticlePreviewDecoder into Succeed, a null
 * reply becomes Failed with EMPTY_RESPONSE, and any Throwable becomes Failed with NETWORK_ERROR.
 * No state is kept between calls.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.decoders.ArticlePreviewDecoder
import com.dranelor.liberation.interactors.response.InteractorError
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.retrofit.api.RetrofitApis

object RubricApi: RubricApiInterface {

    override suspend fun getRubric(
        url: String,
        rubricId: String,
        fromItem: Int,
        itemsCount: Int,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> {
        // The try covers both the request and the decoding, so an exception thrown while decoding
        // is also reported as NETWORK_ERROR, with that throwable attached.
        try {
            val data: RetrofitApis = networkClient.get()

            // Arguments are positional and must follow the order RetrofitApis.getRubric declares:
            // url, rubricId, the fixed literal, the paging pair, the field list, then the sort
            // value.
            val json = data.getRubric(
                url,
                rubricId,
                "liberation",
                fromItem,
                itemsCount,
                "canonical_url,content_restrictions,type,taxonomy.primary_section._id,taxonomy.primary_section.name,taxonomy.primary_section.path,label.basic.text,label.live,label.breaking_news,headlines.basic,subheadlines.basic,promo_items.basic.additional_properties.originalUrl,promo_items.basic.url,promo_items.basic.caption,promo_items.basic.credits.affiliation.name,promo_items.basic.height,promo_items.basic.width,subtype,promo_items.basic.focal_point,promo_items.basic.type,promo_items.basic.additional_properties.focal_point,credits,first_publish_date,display_date",
                "display_date:desc"
            )

            // Since let is inline, this return leaves getRubric at once; only a null json falls
            // through to the EMPTY_RESPONSE line.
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

    override suspend fun getRubricByIds(
        url: String,
        body: String,
        fromItem: Int,
        itemsCount: Int,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> {
        try {
            val data: RetrofitApis = networkClient.get()

            // The field list repeats the text in getRubric and in SearchApi; keep the copies in
            // step if all three should request the same fields.
            val json = data.getRubricById(
                url,
                body,
                "liberation",
                fromItem,
                itemsCount,
                "canonical_url,content_restrictions,type,taxonomy.primary_section._id,taxonomy.primary_section.name,taxonomy.primary_section.path,label.basic.text,label.live,label.breaking_news,headlines.basic,subheadlines.basic,promo_items.basic.additional_properties.originalUrl,promo_items.basic.url,promo_items.basic.caption,promo_items.basic.credits.affiliation.name,promo_items.basic.height,promo_items.basic.width,subtype,promo_items.basic.focal_point,promo_items.basic.type,promo_items.basic.additional_properties.focal_point,credits,first_publish_date,display_date"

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

    /**
     * Unlike the rubric methods, no field list or sort value is sent, and published is forwarded
     * as given.
     */
    override suspend fun getCollection(
        url: String,
        collectionAlias: String,
        fromItem: Int,
        itemsCount: Int,
        published: Boolean,
        networkClient: NetworkClientInterface
    ): InteractorResponse<ArticlePreview> {
        try {
            val data: RetrofitApis = networkClient.get()

            // published goes before itemsCount here, unlike this method's own parameter order, to
            // match getCollectionArc; swapping them would not compile, because one is Boolean and
            // the other Int.
            val json = data.getCollectionArc(
                url,
                collectionAlias,
                "liberation",
                fromItem,
                published,
                itemsCount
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
