package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.ApiConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.utils.UrlHelper

class ApiConfig(private val rc: FirebaseRCInterface) : ApiConfigInterface {

    /**
     * A relative rubric URL is joined to the content API base; an absolute one is kept as given.
     */
    override fun urlAPIRubric(url: String): String {
        return UrlHelper.getAbsoluteOrRelative(rc.baseApiContentConfig.baseContentUrl, url) ?: url
    }
}
