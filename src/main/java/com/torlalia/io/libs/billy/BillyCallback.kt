/*
 * Receives a result status, optional local purchases and a message.
 */
package com.torlalia.io.libs.billy

interface BillyCallback  {
    fun billyResult(status: BillyStatus, purchases: List<LocalPurchase>? = null, msg: String)
}
