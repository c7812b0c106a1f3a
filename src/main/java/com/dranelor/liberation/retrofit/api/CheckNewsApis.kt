/*
 * Posts a reader question as a URL-encoded form to a caller-supplied address, with a captcha token
 * and contact fields; platform is filled with android unless the caller passes another value.
 */
package com.dranelor.liberation.retrofit.api

import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface CheckNewsApis {
    @FormUrlEncoded
    @POST
    suspend fun postQuestion(
        @Url url: String,
        @Field("g-recaptcha-response") captcha: String,
        @Field("question") question: String,
        @Field("querier") querier: String,
        @Field("email") email: String,
        @Field("platform") platform: String = "android"
    ): JsonObject?
}
