/*
 * Mirrors the stored audio list into Pulsar.audioDataBaseState on every emission of the DAO flow.
 */
package com.torlalia.io.libs.pulsar

import com.torlalia.io.libs.pulsar.models.toAudio
import com.torlalia.io.libs.storage.db.DataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.withContext

internal suspend fun refreshAudioDataBaseStateWhenItsNecessary(dataBase: DataBase) {
    // collect keeps suspending until the flow completes or the coroutine is cancelled.
    dataBase.audioDao().getFlowableAudioEntityList()
            .collect { dbAudioEntityList ->
                if (dbAudioEntityList != null) {
                    val audioList = dbAudioEntityList.map {
                        it.toAudio()
                    }

                    withContext(Dispatchers.Main) {
                        Pulsar.audioDataBaseState.refresh(audioList)
                    }
                }
            }
}
