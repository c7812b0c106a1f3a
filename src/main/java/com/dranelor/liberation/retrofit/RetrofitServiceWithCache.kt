package com.dranelor.liberation.retrofit

import android.content.Context
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.retrofit.api.CheckNewsApis
import com.dranelor.liberation.retrofit.api.RetrofitApis
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The default client: same base URL, TLS switch, timeouts and headers as RetrofitServiceNoCache,
 * plus an HTTP disk cache in the app's cache directory, used as the server's cache headers allow.
 */
object RetrofitServiceWithCache : NetworkClientInterface, KoinComponent {
    private const val CACHE_DIRECTORY = "http_cache"
    private const val CACHE_SIZE = 10L * 1024 * 1024

    private val context: Context by inject()

    private val api: RetrofitApis by lazy {
        retrofit.create(RetrofitApis::class.java)
    }
    private val checkNewsApis: CheckNewsApis by lazy {
        retrofit.create(CheckNewsApis::class.java)
    }
    /**
     * Lazy, so the base URL is read at first use and fixed after that.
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

    /**
     * Empties the HTTP disk cache (debug menu); later requests go to the network again.
     */
    fun deleteCache() {
        (retrofit.callFactory() as? OkHttpClient)?.cache?.evictAll()
    }
    internal fun initializeOkHttp(): OkHttpClient {
        val http = OkHttpClient.Builder().apply {
            if (FirebaseRC.networkConfig.isTLSv1Activated()) {
                connectionSpecs(listOf(ConnectionSpec.COMPATIBLE_TLS))
            }
            cache(Cache(File(context.cacheDir, CACHE_DIRECTORY), CACHE_SIZE))
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            addInterceptor(HttpLoggingInterceptor())
        }
        http.addInterceptor(HeaderInterceptor())
        http.addInterceptor(AuthAudioInterceptor())
        return http.build()
    }
}
