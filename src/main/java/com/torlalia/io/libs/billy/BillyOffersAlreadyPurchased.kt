package com.torlalia.io.libs.billy

/**
 * Sealed, so a when over it that covers Error and Perfect needs no else branch.
 */
sealed class BillyOffersAlreadyPurchased {

    /**
     * Could we communicate to Google Play to retrieve purchases ?
     *
     * [errorCode] An error from [BillyCallbackError].
     *
     */
    data class Error (val errorCode: BillyCallbackError) : BillyOffersAlreadyPurchased()

    /**
     * Google Play has answered properly, we extracted only the ACTIVE purchases of the available [BillySkuType].
     *
     * [hasOffers] Have we found at least one active purchase ?
     * [purchases] List of active purchases found.
     */
    data class Perfect(val hasOffers: Boolean, val purchases: List<BillyPurchase>) : BillyOffersAlreadyPurchased()
}
