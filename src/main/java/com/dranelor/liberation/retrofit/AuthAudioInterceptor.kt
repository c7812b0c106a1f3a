package com.dranelor.liberation.retrofit

import com.dranelor.liberation.firebase.base.FirebaseRC
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the audio API bearer token to each request.
 */
class AuthAudioInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // Read on every request, so a new remote config key applies without rebuilding the client.
        val apiKey = FirebaseRC.audioConfig.audioApiKey

        val authenticatedRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer $apiKey")
            .build()
        return chain.proceed(authenticatedRequest)
    }
}
