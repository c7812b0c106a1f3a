package com.dranelor.liberation.common

/**
 * Both are const, so their values are inlined into each caller at compile time.
 */
const val WIDGET_CAMPAIGN = "CS1-42"
const val WIDGET_CAMPAIGN_KEY = "xtor"

/**
 * Where the current launch came from, set by the deep-link entry and read, then cleared, by the
 * next article page view. The at_* values keep the last ones received.
 */
object ATCampaignConstant {
    var isComingFromWidget: Boolean = false
    var isComingFromPush: Boolean = false
    var AT_MEDIUM: String = ""
    var AT_CAMPAIGN: String = ""
    var AT_FORMAT: String = ""
}
