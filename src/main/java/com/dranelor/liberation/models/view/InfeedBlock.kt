/*
 * A sealed base for in-feed items, each tagged with one of the integer view-type constants below.
 */
package com.dranelor.liberation.models.view

sealed class InfeedBlock(var typeViewHolder: Int) {

    companion object {
        const val HEADER = 0
        const val INFEED_PDF = 1
        const val NEWS_SHOP = 2
    }
}
