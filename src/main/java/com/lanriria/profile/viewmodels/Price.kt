/*
 * Holds a price, its currency and a preformatted display string as text.
 */
package com.lanriria.profile.viewmodels

data class Price(
        val price: String,
        val currency: String,
        val formattedPriceWithCurrency: String
)
