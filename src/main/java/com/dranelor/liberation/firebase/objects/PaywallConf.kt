package com.dranelor.liberation.firebase.objects

import com.google.gson.annotations.SerializedName

class PaywallConf (
    @SerializedName("period_days") private val  rawPeriodDays : Int? = 7,
    @SerializedName("free_article_numbers") val freeArticleNumbers : Int? = 20,
    @SerializedName("paywalls") val paywalls: List<Paywall>? = defaultPaywallList()
){
    /**
     * The field can still be set to null, so the getter applies 7 again.
     */
    val periodDays: Int // can't be null so we need a filter
        get() = rawPeriodDays ?: 7
    /**
     * Same as periodDays: null falls back to 20.
     */
    val freeArticles: Int // can't be null so we need a filter
        get() = freeArticleNumbers ?: 20
}
