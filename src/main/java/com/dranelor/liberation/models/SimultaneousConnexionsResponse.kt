/*
 * Wraps a single flag telling whether the simultaneous connection is authorized.
 */
package com.dranelor.liberation.models

data class SimultaneousConnexionsResponse(
    val authorized: Boolean
)
