package com.dranelor.liberation.compose

/**
 * iconRes falls back to a fixed resource id when none is given.
 */
data class Podcast(
    val title: String,
    val iconRes: Int = 2131231074
)
