/*
 * Gift allowance figures: max and period as text, remaining and used as counts.
 */
package com.dranelor.liberation.models

data class GiftArticleResponse(
    val max: String,
    val period: String,
    val remaining: Int,
    val used: Int
)
