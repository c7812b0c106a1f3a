/*
 * Exposes three social network profile URLs that remote values can override. Nothing is cached, so
 * a changed value shows on the next property read.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.SocialNetworkConfigInterface

class SocialNetworkConfig(private val rc: FirebaseRCInterface) : SocialNetworkConfigInterface {

    /**
     * Each getter falls back to a built-in profile URL, so it never returns null.
     */
    override val instagramUrl: String
        get() = rc.firebaseValueManager.stringValue("all_instagram_url") ?: "https://www.instagram.com/liberationfr/"

    /**
     * Same pattern as instagramUrl, on its own key.
     */
    override val twitterUrl: String
        get() = rc.firebaseValueManager.stringValue("all_twitter_url") ?: "https://twitter.com/libe"

    override val facebookUrl: String
        get() = rc.firebaseValueManager.stringValue("all_facebook_url") ?: "https://www.facebook.com/Liberation/"
}
