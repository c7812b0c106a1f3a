/*
 * Declares a subscribe call that returns no result to the caller.
 */
package com.dranelor.liberation.interactors

interface SubscribeInteractorInterface {

    fun subscribe(userToken: String, productId: String, purchaseToken: String)

}
