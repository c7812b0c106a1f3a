/*
 * Lets callers check for a network without depending on Connectivity directly.
 */
package com.dranelor.liberation.common.tools.android

interface ConnectivityInterface {
    fun hasNetwork(): Boolean
}
