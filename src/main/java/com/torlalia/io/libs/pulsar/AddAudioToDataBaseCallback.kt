/*
 * Turns a readiness signal into a save of one audio entity: on true it launches an upsert in
 * Pulsar's IO scope and reports, on the main thread, whether the returned row number is valid.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.db.entities.AudioEntity
import com.torlalia.io.libs.storage.utils.isValidRowNumberFromRoom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AddAudioToDataBaseCallback(private val dataBase: DataBase, private val audioEntity: AudioEntity, private val callback: (Boolean) -> Unit): (Boolean) -> Unit {
    override fun invoke(pulsarReady: Boolean) {
        if (pulsarReady) {
            Pulsar.ioScope.launch {
                val numberOfRow = dataBase.audioDao().upsert(audioEntity)
                withContext(Dispatchers.Main) {
                    return@withContext if (isValidRowNumberFromRoom(numberOfRow)) {
                        callback(true)
                    } else {
                        callback(false)
                    }
                }
            }
        } else {
            // When not ready, the entity is never written and failure is reported at once, on the
            // invoking thread.
            callback(false)
        }
    }
}
