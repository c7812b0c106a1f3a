/*
 * Gives the question endpoint and the captcha site key from remote config, read on each access.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.CheckNewsConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

class CheckNewsConfig(private val rc: FirebaseRCInterface) : CheckNewsConfigInterface {

    /**
     * An absolute URL; readers' questions are posted to it as given.
     */
    override val postQuestionUrl: String
        get() = rc.firebaseValueManager.stringValue("all_checknews_post_question").orEmpty()

    /**
     * An unset key gives an empty string, never null.
     */
    override val siteKeyForCaptcha: String
        get() = rc.firebaseValueManager.stringValue("and_checknews_site_key_for_captcha").orEmpty()
}
