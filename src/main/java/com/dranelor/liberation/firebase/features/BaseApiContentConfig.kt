package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.BaseApiContentConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

/**
 * Content API addresses read from remote config on every access.
 */
class BaseApiContentConfig(private val rc: FirebaseRCInterface) : BaseApiContentConfigInterface {

    /**
     * Relative paths of the other configs are appended to this base, so it ends with "/".
     */
    override val baseContentUrl: String
        get() = rc.firebaseValueManager.stringValue("all_base_url_api_content").orEmpty()

    override val urlTags: String?
        get() = rc.firebaseValueManager.stringValue("all_url_tags")

    override val authorUrl: String
        get() = rc.firebaseValueManager.stringValue("all_author_url").orEmpty()
}
