/*
 * Reports a purchase to the backend. It sends the product and purchase tokens as JSON through
 * CHUser.subscribe, authenticated with the user token. The method returns as soon as the request
 * is issued.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError
import com.torlalia.io.libs.api.ch.objects.CHProfile
import com.torlalia.io.libs.api.ch.providers.CHUser
import org.json.JSONObject

class SubscribeInteractor: SubscribeInteractorInterface {

    override fun subscribe(userToken: String, productId: String, purchaseToken: String) {
        val jsonObject = JSONObject()
        // purchaseToken goes out as transactionId, and productId as offerId.
        jsonObject.put("transactionId", purchaseToken)
        jsonObject.put("offerId", productId)

        // The outcome of the subscription call is ignored
        CHUser.subscribe(userToken, jsonObject, object : CHCallback<CHProfile> {
            override fun onSuccess(result: CHProfile) {

            }

            override fun onError(error: CHError) {

            }
        })
    }
}
