package com.torlalia.io.libs.billy

/**
 * PeriodData is a class holding a Google Play Subscription PERIOD
 *
 * - [periodDuration] is an Int describing the duration
 * - [periodUnit]  is a String describing the unit
 *
 */
data class PeriodData(
        val periodDuration : Int,
        val periodUnit: String
)
