/*
 * Loads every stored audio row, refreshes its local paths, converts it to Audio and appends it
 * after any items already in the caller's list, which then goes to the callback on the main
 * thread.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.pulsar.models.Audio
import com.torlalia.io.libs.pulsar.models.toAudio
import com.torlalia.io.libs.storage.db.DataBase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GetAllAudioFromDataBaseAction(private val dataBase: DataBase, private val audioList: ArrayList<Audio>, private val callback: (ArrayList<Audio>) -> Unit) {

    suspend fun invoke() {
        // A null from getAll skips the loop, and the list still reaches the callback unchanged.
        dataBase.audioDao().getAll()?.forEach {
            it.updateLocalPathsIfNeeded(Pulsar.ioScope, dataBase)
            audioList.add(it.toAudio())
        }
        withContext(Dispatchers.Main) {
            callback(audioList)
        }
    }
}
