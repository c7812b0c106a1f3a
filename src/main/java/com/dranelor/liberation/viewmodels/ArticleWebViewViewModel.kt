/*
 * Prepares what the article web view loads and sends: a usable url, that url tagged with a random
 * identifier, a bearer header and a user agent suffix. getFormattedUrl builds on getCorrectUrl.
 * Both the tagging and the header are applied only when ProfileManager.hasValidCredentials() is
 * true.
 */
package com.dranelor.liberation.viewmodels

import android.net.Uri
import android.webkit.WebResourceRequest
import com.dranelor.liberation.managers.ProfileManager
import java.util.UUID

class ArticleWebViewViewModel : BaseViewModel() {

    // Falls back to the home page when the url can't be parsed or has no host
    fun getCorrectUrl(articleUrl: String?): Uri {
        var uri: Uri
        try {
            uri = Uri.parse(articleUrl)
            // A string without a scheme, such as "article/123", parses to a uri with a null host,
            // so it is swapped for BASE_URL.
            if (uri?.host == null || uri == null) {
                uri = Uri.parse(BASE_URL)
            }
        } catch (e: Exception) {
            // A null argument or a parse that throws also ends on BASE_URL, so callers always get
            // a uri back.
            uri = Uri.parse(BASE_URL)
        }

        return uri
    }

    // Adds a unique identifier to our own urls when the user is logged in
    fun getFormattedUrl(articleUrl: String?): String {
        val uri = getCorrectUrl(articleUrl)

        if ((uri?.host == null || uri.host!!.contains("liberation.fr")) && ProfileManager.hasValidCredentials()) {
            // An identifier that is already present is kept, so reloading a tagged url doesn't add
            // a second one; an untagged url gets a fresh UUID on every call.
            if (uri.getQueryParameter(UUID_PARAM) == null) {
                return uri.buildUpon().appendQueryParameter(
                    UUID_PARAM,
                    UUID.randomUUID().toString()
                ).build().toString()
            } else {
                return uri.toString()
            }
        } else {
            return uri.toString()
        }
    }

    /**
     * A null request or url gives false.
     */
    fun isMailUri(request: WebResourceRequest?): Boolean =
        request?.url?.let { url -> url.isOpaque && url.toString().contains(WEB_VIEW_MAIL_KEY) }
            ?: false

    fun getCustomHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()

        if (ProfileManager.hasValidCredentials()) {
            // The value is "Bearer " followed by the token; without valid credentials the map
            // stays empty.
            headers[WEB_VIEW_AUTHORIZATION] = WEB_VIEW_BEARER + ProfileManager.accessToken
        }

        return headers
    }

    fun getUserAgent(): String = WEB_VIEW_USER_AGENT_STRING + "7.6.0"
}
