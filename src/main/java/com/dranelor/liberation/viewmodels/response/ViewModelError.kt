/*
 * Outcome a view model reports: a fatal error with its cause, a non-fatal error, or no error.
 */
package com.dranelor.liberation.viewmodels.response

sealed class ViewModelError {
    class FatalError(val throwable: Throwable): ViewModelError()
    object NonFatalError : ViewModelError()
    object NoError : ViewModelError()
}
