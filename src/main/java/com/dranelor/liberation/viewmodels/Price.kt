/*
 * Holds a price amount, its currency and a combined string ready for display.
 */
package com.dranelor.liberation.viewmodels

data class Price (
    val price : String,
    val currency : String,
    val formattedPriceWithCurrency: String)
