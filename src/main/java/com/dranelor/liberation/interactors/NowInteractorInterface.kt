/*
 * Contract for requesting a validated timestamp, reported asynchronously through a NowCallback.
 */
package com.dranelor.liberation.interactors

interface NowInteractorInterface {
    fun now(callback: NowCallback)
}
