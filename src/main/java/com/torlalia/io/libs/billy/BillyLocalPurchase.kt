/*
 * Records a purchase's ids, time string and pending sync kind.
 */
package com.torlalia.io.libs.billy

data class BillyLocalPurchase(val orderId: String, val purchaseId: String, val purchaseTime: String, val status: BillySyncStatus)
