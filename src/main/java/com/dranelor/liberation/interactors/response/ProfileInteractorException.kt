/*
 * Failure reasons carried by ProfileInteractorResponse.Failed in place of InteractorError.
 */
package com.dranelor.liberation.interactors.response

enum class ProfileInteractorException {
    BROWSER_NOT_AVAILABLE,
    CANCELED,
    PARSING_DATA_EXCEPTION,
    FATAL_ERROR,
    OTHER
}
