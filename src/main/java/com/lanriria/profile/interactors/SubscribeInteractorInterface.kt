/*
 * Records a purchase for a user; the caller gets no callback.
 */
package com.lanriria.profile.interactors

interface SubscribeInteractorInterface {

    fun subscribe(userToken: String, productId: String, purchaseToken: String)
}
