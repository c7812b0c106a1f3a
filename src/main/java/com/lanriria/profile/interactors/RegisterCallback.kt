/*
 * Outcome of RegisterInteractor: a token, field-level errors, or an unknown failure.
 */
package com.lanriria.profile.interactors

import com.lanriria.profile.models.ApiError

interface RegisterCallback {

    fun onSuccess(token: String)
    fun onError(errors: List<ApiError>)
    fun onUnknownError()

}
