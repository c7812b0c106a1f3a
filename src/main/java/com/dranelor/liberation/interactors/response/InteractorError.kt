/*
 * Shared error categories that several response types here attach to their Failed cases.
 */
package com.dranelor.liberation.interactors.response

enum class InteractorError {
    WRONG_URL,
    EMPTY_RESPONSE,
    NETWORK_ERROR,
    UNKNOWN_ERROR
}
