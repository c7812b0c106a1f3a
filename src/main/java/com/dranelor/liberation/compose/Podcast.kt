package com.dranelor.liberation.compose

import com.dranelor.liberation.R

/**
 * iconRes falls back to the red right arrow when none is given.
 */
data class Podcast(
    val title: String,
    val iconRes: Int = R.drawable.ic_arrow_right_red
)
