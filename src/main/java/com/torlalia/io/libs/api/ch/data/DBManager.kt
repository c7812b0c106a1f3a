/*
 * Runs profile reads and writes off the caller's thread. Each call creates its own single-thread
 * executor, queues one task, then shuts the executor down. If CH.init has not run, the DAO is null
 * and every call does nothing.
 */
package com.torlalia.io.libs.api.ch.data

import com.torlalia.io.libs.api.ch.CH
import java.util.concurrent.Executors

object DBManager {
    fun deleteProfile() {
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.execute {
            CH.localProfilDao?.delete()
        }
        // Shutdown still runs the already queued task, then lets the thread end.
        executor.shutdown()
    }

    fun saveProfile(localProfile: LocalProfile) {
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.execute {
            CH.localProfilDao?.insert(localProfile)
        }
        executor.shutdown()
    }

    /**
     * Passes the local profile to [callback]
     */
    fun getProfile(callback: (LocalProfile?) -> Unit) {
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.execute {
            val profile = CH.localProfilDao?.get()
            // The callback runs on the executor's thread, not the caller's. It receives null when
            // no profile is stored or CH is not initialised.
            callback(profile)
        }
        executor.shutdown()
    }
}
