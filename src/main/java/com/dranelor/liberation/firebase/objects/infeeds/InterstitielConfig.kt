/*
 * Holds Gson-parsed site, format and page ids for an interstitial, with -1 meaning unset.
 */
package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName

class InterstitielConfig() {
    @SerializedName("site_id")
    var siteId: Int = -1

    @SerializedName("format_id")
    var formatId: Int = -1

    @SerializedName("page_id")
    var pageId: Int = -1

    /**
     * Any id left at -1 or parsed as negative makes the config invalid; zero counts as valid.
     */
    fun isValid() = siteId > -1 && formatId > -1 && pageId > -1

    companion object {
        fun new(siteId: Int, formatId: Int, pageId: Int): InterstitielConfig {
           val config = InterstitielConfig()
            config.siteId = siteId
            config.formatId = formatId
            config.pageId = pageId
            return config
        }
    }
}
