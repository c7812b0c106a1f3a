/*
 * Hands a resolved subscription price, from the store or the default, to its listener.
 */
package com.lanriria.profile.viewmodels

interface FetchPriceCallback {
    fun priceFetched(price: Price)
}
