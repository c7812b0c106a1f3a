package com.dranelor.liberation.retrofit

import com.dranelor.liberation.firebase.base.FirebaseRC
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the audio API bearer token to each request that has no authorization of its own.
 */
class AuthAudioInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // A call that carries its own authorization (the user's token, for the shared-account
        // check) keeps it; this client serves both.
        if (originalRequest.header("Authorization") != null) return chain.proceed(originalRequest)
        // Read on every request, so a new remote config key applies without rebuilding the client.
        val apiKey = FirebaseRC.audioConfig.audioApiKey

        val authenticatedRequest = originalRequest.newBuilder()
            .header("Authorization", "Bearer $apiKey")
            .build()
        return chain.proceed(authenticatedRequest)
    }
}
