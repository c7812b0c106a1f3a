/*
 * Value holder pairing a social site with its url and icon.
 */
package com.dranelor.liberation.compose

data class SocialLinkViewData(
    val site: String,
    val url: String,
    val iconRes: Int
)
