package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.internal.removeAllFilesOfAudio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ClearAudioTableAction(private val dataBase: DataBase, private val callback: (() -> Unit)?) {

    fun invoke(scope: CoroutineScope) {
        // Once the audio files are removed, empty the table regardless of the outcome
        removeAllFilesOfAudio(Pulsar.context, scope) {
            // Clearing runs on Pulsar.ioScope, not the passed scope.
            Pulsar.ioScope.launch {
                dataBase.audioDao().clearTable()
                Pulsar.onClearAudioTable()
                // Callback runs last, on the main thread, after the table is emptied and Pulsar
                // notified.
                withContext(Dispatchers.Main) {
                    callback?.invoke()
                }
            }
        }
    }
}
