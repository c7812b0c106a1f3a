/*
 * Models an issue download as downloaded, in progress with an optional percentage, or failed, each
 * keyed by issueId.
 */
package com.dranelor.liberation.managers

sealed class EvdarixFileEntityDownloadedState {
    data class Downloaded(val issueId: String) : EvdarixFileEntityDownloadedState()
    data class Downloading(val issueId: String, val progressPercentage: Int? = null) : EvdarixFileEntityDownloadedState()
    data class Failed(val issueId: String) : EvdarixFileEntityDownloadedState()
}
