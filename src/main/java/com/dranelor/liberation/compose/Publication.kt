/*
 * Plain value holder for one publication entry; the icon falls back to the red right arrow.
 */
package com.dranelor.liberation.compose

import com.dranelor.liberation.R

data class Publication(
    val title: String,
    val info: String,
    val url: String,
    val iconRes: Int = R.drawable.ic_arrow_right_red
)
