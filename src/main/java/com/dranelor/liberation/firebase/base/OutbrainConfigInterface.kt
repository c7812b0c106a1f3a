/*
 * Declares Outbrain settings: an activation flag, the positions used in mobile rubrics, and the
 * premium display rules for in-feed and smart feed placements.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.features.OutbrainPosition
import com.dranelor.liberation.firebase.objects.DisplayForStatus

interface OutbrainConfigInterface {
    val isOutbrainActivated: Boolean
    fun fetchOutbrainMobileRubricPositions(): List<OutbrainPosition>
    fun fetchInFeedOutbrainPremiumRule(): DisplayForStatus
    fun fetchSmartFeedOutbrainPremiumRule(): DisplayForStatus
}
