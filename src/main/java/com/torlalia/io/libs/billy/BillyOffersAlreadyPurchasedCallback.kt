package com.torlalia.io.libs.billy

/**
 *
 * [BillyOffersAlreadyPurchasedCallback] is an interface which will catch the offers already owned when
 * connecting to Google Play and/or checking offers.
 *
 */
interface BillyOffersAlreadyPurchasedCallback {

    /**
     *  The offers bought before the app connects to Google Play.
     *
     *  [result] [BillyOffersAlreadyPurchased] will apply.
     *
     *    [BillyOffersAlreadyPurchased.Error]  : Cannot check if user already bought Offers.
     *    [BillyOffersAlreadyPurchased.Perfect] : Successful checks.
     */
    fun billyResult(result: BillyOffersAlreadyPurchased)

}
