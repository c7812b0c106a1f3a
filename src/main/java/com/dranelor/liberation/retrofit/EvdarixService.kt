package com.dranelor.liberation.retrofit

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.retrofit.api.EvdarixApis
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client of the editions catalog API, at the remote-config editions base URL (read once, at first
 * use; it must end with "/").
 */
object EvdarixService {
    private val api: EvdarixApis by lazy {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(FirebaseRC.rubricListConfig.getEvdarixUrl())
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(HttpLoggingInterceptor())
                    .build()
            )
            .build()
            .create(EvdarixApis::class.java)
    }

    fun get(): EvdarixApis = api
}
