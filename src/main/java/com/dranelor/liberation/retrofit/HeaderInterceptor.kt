/*
 * Adds an x-api-key header to every request passing through the client, taking its value from
 * remote config key and_content_api_key.
 */
package com.dranelor.liberation.retrofit

import com.dranelor.liberation.firebase.base.FirebaseRC
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // addHeader appends rather than replaces, so a request that already has x-api-key carries
        // both values. When the config lookup returns null, the fixed literal is sent.
        val request = original.newBuilder()
            .addHeader(
                "x-api-key",
                FirebaseRC.firebaseValueManager.stringValue("and_content_api_key")
                    ?: "YOUR_CONTENT_API_KEY"
            )
            .build()

        return chain.proceed(request)
    }
}
