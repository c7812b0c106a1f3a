package com.dranelor.liberation.retrofit

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.retrofit.api.UserAccountApis
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client of the user account API, at the remote-config account base URL (read once, at first use;
 * it must end with "/"). Each request carries the signed-in user's access token, read when sent.
 */
object UserAccountService {
    private val api: UserAccountApis by lazy {
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(FirebaseRC.accountConfig.userAccountBaseApi)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(HttpLoggingInterceptor())
                    .addInterceptor { chain ->
                        chain.proceed(
                            chain.request().newBuilder()
                                .header("Authorization", "Bearer ${ProfileManager.accessToken}")
                                .build()
                        )
                    }
                    .build()
            )
            .build()
            .create(UserAccountApis::class.java)
    }

    fun get(): UserAccountApis = api
}
