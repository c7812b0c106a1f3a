/*
 * Holds a parsed response whose nested result and value carry issue and mid. getTicketForPojo
 * turns them into an EvdarixRequestResponse, which is either a ticket or an error.
 */
package com.dranelor.liberation.decoders.pojo

import com.dranelor.liberation.models.EvdarixRequestResponse

class EvdarixTicketPojo {

    var id: Int? = null

    var result: Result? = null

    inner class Result {
        var value: Value? = null
    }

    inner class Value {
        var format: String? = null

        var mid: String? = null

        var issue: String? = null
    }

    /**
     * A null result, value, issue or mid, or an empty issue or mid, yields EvdarixError.
     */
    fun getTicketForPojo() : EvdarixRequestResponse {
        result?.let {
            it.value?.let {value ->
                if (value.issue.isNullOrEmpty() || value.mid.isNullOrEmpty()) return EvdarixRequestResponse.EvdarixError(Exception("Empty parsed data values"))
                // Issue goes first and mid second; the !! cannot fail after the check above.
                return EvdarixRequestResponse.EvdarixTicket(value.issue!!,value.mid!!)
            }
        }
        return EvdarixRequestResponse.EvdarixError(Exception("Empty parsed data"))
    }

}
