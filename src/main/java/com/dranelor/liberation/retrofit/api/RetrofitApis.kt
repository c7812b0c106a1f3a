/*
 * Declares the Retrofit endpoints for search, articles, rubrics, collections, tags, authors, media
 * and account checks. Every method except getNewsFeed takes its address through @Url at call time;
 * getNewsFeed alone resolves a fixed relative path against the base URL. Suspend methods return
 * Gson trees or bodies as nullable values: an error status throws HttpException, and a 204 or 205
 * answer comes back as null, which the callers shown test for.
 */
package com.dranelor.liberation.retrofit.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dranelor.liberation.models.GiftedUser
import com.dranelor.liberation.models.RequestBody
import com.dranelor.liberation.models.Token
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RetrofitApis {
    /**
     * search pages by page number with format defaulting to json, while searchArc, getRubric,
     * getRubricById and getCollectionArc page by item offset: with size 10, the third page is from
     * 20.
     */
    @GET
    suspend fun search(
            @Url url: String,
            @Query("format") format: String = "json",
            @Query("search") query: String,
            @Query("page") page: Int
    ): JsonObject?

    @GET
    suspend fun searchArc(
            @Url url: String,
            @Query("q") query: String,
            @Query("website") webSite: String,
            @Query("from") from: Int,
            @Query("size") size: Int,
            @Query("_sourceInclude") fields: String,
            @Query("sort") sort: String
    ): JsonObject?

    /**
     * The news feed, page by page, relative to the content API base URL; the answer lists its
     * previews under content_elements like the search.
     */
    @GET("newsfeed")
    suspend fun getNewsFeed(
            @Query("size") pageSize: Int,
            @Query("page") page: Int
    ): JsonObject?

    @GET
    suspend fun getTagsBySlugs(
        @Url baseUrl: String,
        @Query("slugs") slugs: String
    ): JsonObject?

    @GET
    suspend fun getAuthors(
        @Url baseUrl: String,
        @Query("slugs") slugs: String
    ): JsonArray?

    @GET
    suspend fun getArticleArc(
            @Url url: String,
            @Query("website") webSite: String,
            @Query("_id") id: String,
            @Query("_sourceInclude") fields: String
    ): JsonObject?

    @GET
    suspend fun getArticleArcByUrl(
        @Url url: String,
        @Query("website") webSite: String,
        @Query("website_url") websiteUrl: String,
        @Query("published") published: Boolean,
        @Query("_sourceInclude") fields: String
    ): JsonObject?

    @GET
    suspend fun getCollectionArc(
            @Url url: String,
            @Query("content_alias") collectionAlias: String,
            @Query("website") webSite: String,
            @Query("from") from: Int,
            @Query("published") published: Boolean,
            @Query("size") size: Int
    ): JsonObject?

    @GET
    suspend fun getRubric(
            @Url url: String,
            @Query("q") rubricId: String,
            @Query("website") webSite: String,
            @Query("from") from: Int,
            @Query("size") size: Int,
            @Query("_sourceInclude") fields: String,
            @Query("sort") sort: String
    ): JsonObject?

    @GET
    suspend fun getRubricById(
        @Url url: String,
        @Query("body") rubricId: String,
        @Query("website") webSite: String,
        @Query("from") from: Int,
        @Query("size") size: Int,
        @Query("_sourceInclude") fields: String
    ): JsonObject?

    @POST
    suspend fun getContent(@Url url: String, @Body token: Token): JsonObject?

    @GET
    fun getInstagramEmbed(@Url urlString: String, @Query("url") instagramUrl: String): Call<ResponseBody>

    @POST
    suspend fun getStreamUrl(@Url baseUrl: String, @Body requestBody: RequestBody): JsonObject?

    @GET
    suspend fun getTweetStatus(@Url url: String, @Query("id") tweetId: String): JsonObject?

    @GET
    suspend fun checkSimultaneousConnexion(
        @Header("authorization") accessToken: String,
        @Url url: String,
        @Query("d") deviceId: String
    ): JsonObject?

    @GET
    suspend fun getNewslettersDetails(
        @Header("x-api-key") apiKey: String,
        @Url newslettersUrl: String
    ): JsonArray?

    @GET
    @Streaming
    suspend fun getEvdarixFile(@Url url: String): ResponseBody?

    @GET
    suspend fun getArticle(@Url articleUrl: String): JsonObject?

    @Headers("Content-Type: application/json")
    @POST
    suspend fun requestGiftArticleAccess(
        @Url userUrl: String,
        @Body user: GiftedUser
    ): JsonObject?

    @GET
    suspend fun requestGiftArticlePermission(
        @Url giftedUserUrl: String,
        @Query("userId") deviceId: String
    ): JsonObject?
}
