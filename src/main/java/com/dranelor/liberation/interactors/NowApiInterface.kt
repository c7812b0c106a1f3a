/*
 * Callback-based source of a Long timestamp, implemented by NowApi and consumed by NowInteractor.
 */
package com.dranelor.liberation.interactors

import com.torlalia.io.libs.api.ch.CHCallback

interface NowApiInterface {
    fun now(callback: CHCallback<Long>)
}
