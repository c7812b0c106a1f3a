/*
 * Reports whether a news check succeeded, or failed with an InteractorError and a throwable.
 */
package com.dranelor.liberation.interactors.response

sealed class CheckNewsInteractorResponse {
    class Failed(val error: InteractorError, val throwable: Throwable = Throwable()) : CheckNewsInteractorResponse()
    object Succeed : CheckNewsInteractorResponse()

}
