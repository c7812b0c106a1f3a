/*
 * Builds the same lazily created Retrofit services as the download client, but with 30-second
 * connect, read and write timeouts, no overall call timeout and two extra interceptors. The base
 * URL and TLS flag are likewise read from FirebaseRC on the first use of get() or
 * getCheckNewsApi().
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.retrofit.api.CheckNewsApis
import com.dranelor.liberation.retrofit.api.RetrofitApis
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitServiceNoCache : NetworkClientInterface {
    private val api: RetrofitApis by lazy {
        retrofit.create(RetrofitApis::class.java)
    }
    private val checkNewsApis: CheckNewsApis by lazy {
        retrofit.create(CheckNewsApis::class.java)
    }
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(FirebaseRC.baseApiContentConfig.baseContentUrl)
            .client(initializeOkHttp())
            .build()
    }
    override fun get(): RetrofitApis {
        return api
    }
    override fun getCheckNewsApi(): CheckNewsApis {
        return checkNewsApis
    }
    internal fun initializeOkHttp(): OkHttpClient {
        val loggingInterceptor = enableDebugLoggingInterceptor()
        val http=OkHttpClient.Builder().apply {
            // When the remote flag is on, COMPATIBLE_TLS replaces the default connection specs and
            // allows older TLS versions.
            if (FirebaseRC.networkConfig.isTLSv1Activated()) {
                connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS))
            }
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            addInterceptor(loggingInterceptor).build()
        }
        // Application interceptors run in the order they are added, so the logging interceptor
        // sees each request before HeaderInterceptor and AuthAudioInterceptor handle it.
        http.addInterceptor(HeaderInterceptor())
        http.addInterceptor(AuthAudioInterceptor()).build()
        return http.build()
    }
    private fun enableDebugLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
    }
}
