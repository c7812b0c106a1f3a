package com.torlalia.io.libs.billy

import com.android.billingclient.api.SkuDetails

/**
 * SkuCallback is an interface used to return retrieved items after sku details query
 */
interface SkuCallback {
    /**
     * Called when the fetching is done and successful
     *
     * @param status the billy status received
     * @param skuDetailsList list of retrieved items
     */
    fun onResponse(status: BillyStatus, skuDetailsList: List<SkuDetails>)

    /**
     * Called when an error has occurred during query
     *
     * @param msg the error message
     */
    fun onError(msg: String)
}
