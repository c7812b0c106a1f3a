/*
 * Obtains a timestamp by handing the callback straight to CHTime.fetchTimestamp, adding no checks
 * of its own.
 */
package com.dranelor.liberation.interactors

import com.torlalia.io.libs.api.ch.CHCallback
import com.torlalia.io.libs.api.ch.providers.CHTime

class NowApi : NowApiInterface {
    override fun now(callback: CHCallback<Long>) {
        CHTime.fetchTimestamp(callback)
    }

}
