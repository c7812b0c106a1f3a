/*
 * Provides RetrofitApis and CheckNewsApis services backed by one lazily built Retrofit instance
 * with long timeouts and only a logging interceptor. Nothing is built until get() or
 * getCheckNewsApi() is first called. That call reads the base URL and TLS flag from FirebaseRC
 * once, so the remote config must be ready by then, and later changes are not picked up.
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

object RetrofitServiceForDownload: NetworkClientInterface {
    private val api: RetrofitApis by lazy {
        retrofit.create(RetrofitApis::class.java)
    }
    private val checkNewsApis: CheckNewsApis by lazy {
        retrofit.create(CheckNewsApis::class.java)
    }
    /**
     * Declared after the services that use it, which works because every delegate is lazy and
     * resolves on first access.
     */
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
        val http = OkHttpClient.Builder().apply{

            if (FirebaseRC.networkConfig.isTLSv1Activated()) {
                connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS))
            }
            // callTimeout bounds the whole request, so three minutes is the total limit even
            // across several slow reads.
            callTimeout(3L, TimeUnit.MINUTES)
            connectTimeout(1L, TimeUnit.MINUTES)
            readTimeout(3L, TimeUnit.MINUTES)
            writeTimeout(3L, TimeUnit.MINUTES)
            addInterceptor(loggingInterceptor).build()
        }


        return http.build()
    }

    private fun enableDebugLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
    }
}
