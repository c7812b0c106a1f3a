/*
 * Resolves gift-article endpoint URLs and feature flags from remote config, and re-reads them on
 * every property access because each getter is computed rather than stored. Each URL getter joins
 * a remote relative path to the gift-article base URL through UrlHelper. When that returns null,
 * it appends a fixed path to the content base URL instead. The flags use fixed defaults when their
 * key is absent.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.GiftArticleConfigInterface
import com.dranelor.liberation.firebase.utils.UrlHelper

class GiftArticleConfig(private val rc: FirebaseRCInterface) : GiftArticleConfigInterface {

    override val giftArticlePermissionUrl: String
        get() {
            // If UrlHelper returns null, the result is baseContentUrl plus
            // requestGiftArticlePermission. The access and content getters follow the same
            // pattern, each with its own key and fixed path.
            val relativeURL = rc.firebaseValueManager.stringValue("all_api_permission")
            val baseUrl = rc.baseApiGiftArticleConfig.baseGiftArticleUrl
            return UrlHelper.getAbsoluteOrRelative(baseUrl, relativeURL)
                ?: rc.baseApiContentConfig.baseContentUrl + "requestGiftArticlePermission"
        }

    override val giftArticleAccessUrl: String
        get() {
            val relativeURL = rc.firebaseValueManager.stringValue("all_api_access")
            val baseUrl = rc.baseApiGiftArticleConfig.baseGiftArticleUrl
            return UrlHelper.getAbsoluteOrRelative(baseUrl, relativeURL)
                ?: rc.baseApiContentConfig.baseContentUrl + "requestGiftArticleAccess"
        }

    override val giftArticleContentUrl: String
        get() {
            val relativeURL = rc.firebaseValueManager.stringValue("all_api_article_token")
            val baseUrl = rc.baseApiGiftArticleConfig.baseGiftArticleUrl
            return UrlHelper.getAbsoluteOrRelative(baseUrl, relativeURL)
                ?: rc.baseApiContentConfig.baseContentUrl + "requestContent"
        }


    override val frequencyVerification: String?
        get() = rc.firebaseValueManager.stringValue("all_frequency_verification")

    override val isGiftArticleEnabled: Boolean
        get() = rc.firebaseValueManager.boolValue("all_gift_article_enabled") ?: false

    override val isDataDogEnabled: Boolean
        get() = rc.firebaseValueManager.boolValue("and_datadog_logs_enabled") ?: false

    /**
     * Unlike the other two flags, this one defaults to true when the key is missing.
     */
    override val isSimultaneousConnexionEnabled: Boolean
        get() = rc.firebaseValueManager.boolValue("all_simultaneous_connexion_enabled") ?: true
}
