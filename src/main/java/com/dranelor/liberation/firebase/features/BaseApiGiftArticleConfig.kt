package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.BaseApiGiftArticleConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

class BaseApiGiftArticleConfig(private val rc: FirebaseRCInterface) : BaseApiGiftArticleConfigInterface {

    /**
     * Without its own base, gift-article requests go to the content API, as GiftArticleConfig's
     * fallbacks do.
     */
    override val baseGiftArticleUrl: String
        get() = rc.firebaseValueManager.stringValue("all_base_url_api_gift_article")
            ?: rc.baseApiContentConfig.baseContentUrl
}
