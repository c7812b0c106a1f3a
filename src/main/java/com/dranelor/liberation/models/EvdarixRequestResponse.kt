/*
 * Result of a request: either a ticket holding issue and mid, or an exception.
 */
package com.dranelor.liberation.models

sealed class EvdarixRequestResponse {
    class EvdarixTicket(val issue: String, val mid: String) : EvdarixRequestResponse()
    class EvdarixError(val e: Exception) : EvdarixRequestResponse()
}
