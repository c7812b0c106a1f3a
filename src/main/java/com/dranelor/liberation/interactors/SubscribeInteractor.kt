/*
 * Forwards a store purchase to the user subscription service. It builds the JSON request body from
 * the purchase and product values and sends it with the user token.
 */
package com.dranelor.liberation.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.objects.CHError
import com.torlalia.io.libs.api.ch.objects.CHProfile
import com.torlalia.io.libs.api.ch.providers.CHUser
import org.json.JSONObject

class SubscribeInteractor : SubscribeInteractorInterface {

    override fun subscribe(userToken: String, productId: String, purchaseToken: String) {
        val jsonObject = JSONObject()
        // The purchase token goes under the key transactionId and the product id under offerId.
        // Swapping the string arguments of subscribe would swap them silently.
        jsonObject.put("transactionId", purchaseToken)
        jsonObject.put("offerId", productId)

        // The outcome of the subscription call is not used
        CHUser.subscribe(userToken, jsonObject, object : CHCallback<CHProfile> {
            override fun onSuccess(result: CHProfile) {}
            override fun onError(error: CHError) {}
        })

    }

}
