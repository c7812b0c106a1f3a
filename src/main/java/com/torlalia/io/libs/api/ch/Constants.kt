/*
 * Collects the endpoint routes, header names, a timeout and fixed URLs shared by the SDK. The
 * routes join CH.baseUrl with a path once, when this object is first used. A baseUrl set by
 * CH.init after that is not picked up.
 */
package com.torlalia.io.libs.api.ch

/**
 * Constants are used to avoid writing strings in code
 * Some are dynamic some are used as default
 */
object Constants {
    // other
    private fun buildUrl(baseUrl: String?, route: String): String {
        // Adds a slash only when the base lacks one. For example, "base/" plus "user/me" gives
        // "base/user/me", and "base" plus "user/me" gives the same result.
        return if (baseUrl?.last() == '/') {
            baseUrl + route
        } else {
            "$baseUrl/$route"
        }
    }
    // api
    val USER_PROFIL_ROUTE: String = buildUrl(CH.baseUrl, "user/me")
    val USER_REGISTER_ROUTE: String = buildUrl(CH.baseUrl,"user/register")
    val USER_SUBSCRIBE_ROUTE: String = buildUrl(CH.baseUrl,"mobile/subscribe")
    val LOGIN_ROUTE: String = buildUrl(CH.baseUrl,"user/login")
    val REFRESH_TOKEN_ROUTE: String = buildUrl(CH.baseUrl,"token/refresh")
    val TIMESTAMP_ROUTE: String = buildUrl(CH.baseUrl,"now")

    // encode
    const val APPLICATION_JSON = "application/json"

    // headers
    const val ACCEPT = "Accept"
    const val CONTENT_TYPE = "Content-Type"
    const val AUTHORIZATION = "Authorization"
    const val X_API_TOKEN = "x-api-key"
    const val MOBILE_PROVIDER = "X-Mobile-Provider"

    // time
    const val REQUEST_CH_TIMEOUT_MS = 10000

    // boutique url
    const val URL_SHOP = "https://shop.example"

    object Player {
        const val BASE_URL = "https://api.podle.io/v1/player/read"
        const val FALLBACK_URL = "https://stream.podle.net/podleplayermusic/podlepleasewaitamoment_liberation_french.mp3"
        const val AUDIO_REQUEST_DELAY = 2000L
        const val LIBERATION_FREE_RANDOM_VOICE_TEMPLATE = "liberation_random_voice_gratuit"
        const val LIBERATION_PAID_RANDOM_VOICE_TEMPLATE = "liberation_random_voice"
    }
}
