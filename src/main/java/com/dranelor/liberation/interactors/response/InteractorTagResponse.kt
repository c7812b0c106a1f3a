/*
 * Single-value outcome; data holds the payload on success and is null on failure, so readers of
 * data must handle null.
 */
package com.dranelor.liberation.interactors.response

sealed class InteractorTagResponse<T>(val data: T?) {
    class Succeed<T>(data: T) : InteractorTagResponse<T>(data)

    class Failed<T>(val error: InteractorError, val throwable: Throwable = Throwable()) :
        InteractorTagResponse<T>(null)

}
