/*
 * Error codes carried by the Error results of the subscription and purchase checks.
 */
package com.torlalia.io.libs.billy

enum class BillyCallbackError {
    ERROR_PLAYSTORE,
    ERROR_PLAYSTORE_FETCH_PURCHASE,
    ERROR_ACTIVITY_NULL,
    ERROR_CALLBACK_NULL,
    ERROR_PRODUCT_NULL
}
