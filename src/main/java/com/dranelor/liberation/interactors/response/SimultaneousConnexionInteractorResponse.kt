/*
 * Simultaneous-connection check outcome; the base property carries the response on success and is
 * null on failure.
 */
package com.dranelor.liberation.interactors.response

import com.dranelor.liberation.models.SimultaneousConnexionsResponse

sealed class SimultaneousConnexionInteractorResponse<T>(val simultaneousConnexionResponse: SimultaneousConnexionsResponse?) {
    class Succeed<T>(simultaneousConnexionResponse: SimultaneousConnexionsResponse?) : SimultaneousConnexionInteractorResponse<T>(simultaneousConnexionResponse)

    class Failed<T>(val error: InteractorError, val throwable: Throwable = Throwable()) :
        SimultaneousConnexionInteractorResponse<T>(null)

}
