/*
 * Holds a title with an image resource id, as an Int.
 */
package com.dranelor.liberation.datasources

data class PouvoirAchatItem(
    val title: String,
    val imageRes: Int
)
