/*
 * Receives SKU detail lookups: a status with a details list, or an error message.
 */
package com.torlalia.io.libs.billy

import com.torlalia.io.libs.billy.objects.BillySkuDetails

interface BillySkuCallback {

    fun onResponse(
        status: BillyStatus,
        skuDetailsList: List<BillySkuDetails>
    )

    fun onError(msg: String)
}
