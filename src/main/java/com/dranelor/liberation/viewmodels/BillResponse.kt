/*
 * Billing outcome: a failure carries a string resource id, and a success carries the user's
 * connection state.
 */
package com.dranelor.liberation.viewmodels

sealed class BillResponse {
    class BillFailed(val message: Int) : BillResponse()
    class BillSucceed(val isConnected: Boolean) : BillResponse()
}
