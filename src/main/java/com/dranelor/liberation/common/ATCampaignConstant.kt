package com.dranelor.liberation.common

/**
 * Both are const, so their values are inlined into each caller at compile time.
 */
const val WIDGET_CAMPAIGN = "CS1-42"
const val WIDGET_CAMPAIGN_KEY = "xtor"
