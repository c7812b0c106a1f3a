/*
 * Models an audio interactor outcome as a typed Success carrying data or a Failure carrying an
 * InteractorError.
 */
package com.dranelor.liberation.interactors.response

sealed class AudioInteractorResult<out T> {
    data class Success<out T>(val data: T) : AudioInteractorResult<T>()
    data class Failure(val error: InteractorError) : AudioInteractorResult<Nothing>()
}
