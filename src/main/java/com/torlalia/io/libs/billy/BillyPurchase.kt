/*
 * Pairs a purchased product id with its purchase token.
 */
package com.torlalia.io.libs.billy

data class BillyPurchase(val productId: String, val token: String)
