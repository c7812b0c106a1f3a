package com.dranelor.liberation.compose

/**
 * Uses the same fixed default iconRes as Podcast when none is given.
 */
data class Publication(
    val title: String,
    val info: String,
    val url: String,
    val iconRes: Int = 2131231074
)
