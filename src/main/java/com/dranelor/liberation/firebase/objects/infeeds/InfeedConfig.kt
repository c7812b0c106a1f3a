package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName

class InfeedConfig (
    val keys: List<InfeedKeys> = listOf(),
    /**
     * Only the smartpave config carries a site id, shared by all its keys; -1 when absent.
     */
    @SerializedName("site_id")
    val siteId: Int = -1
) {
    /**
     * Only checks for at least one key; keys are not checked one by one.
     */
    fun isValid() = keys.isNotEmpty()
}
