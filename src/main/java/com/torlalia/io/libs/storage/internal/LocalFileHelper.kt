/*
 * Removes audio files stored on the device and clears their paths in the Room-backed audio table,
 * for one track list, one audio id, or every audio with a local path. Each entry point that takes
 * a scope gets a DAO from DataBase and launches in that scope. It then deletes files through
 * removeLocalFile, writes the database, and switches to Dispatchers.Main to report a Boolean
 * through the optional callback. Files are deleted before the database write, so a failed write
 * leaves them already gone.
 */
package com.torlalia.io.libs.storage.internal

import android.content.Context

import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.db.dao.AudioDao
import com.torlalia.io.libs.storage.db.entities.AudioEntity
import com.torlalia.io.libs.storage.utils.isValidRowNumberFromRoom

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun removeTrackListFromDatabaseAndDevice(context: Context, trackListToRemoveId: String, coroutineScope: CoroutineScope, callback: ((Boolean) -> Unit)? = null) {
    val dataBase = DataBase.getInstance(context)
    coroutineScope.launch {
        // Deletion results are ignored here and the entities are not updated, and the track list
        // row is removed even if a file delete failed.
        dataBase.audioDao().getAllAudioWithLocalPath(trackListToRemoveId)?.forEach { audioEntity ->
            if (!audioEntity.localPath.isNullOrBlank()) {
                removeLocalFile(audioEntity.localPath)
            }
            if (!audioEntity.coverPath.isNullOrBlank()) {
                removeLocalFile(audioEntity.coverPath)
            }
            if (!audioEntity.thumbnailPath.isNullOrBlank()) {
                removeLocalFile(audioEntity.thumbnailPath)
            }
        }
        val trackListRowRemoved = dataBase.trackListDao().removeTrackList(trackListToRemoveId)
        withContext(Dispatchers.Main) {
            callback?.invoke(isValidRowNumberFromRoom(trackListRowRemoved))
        }
    }
}

internal fun removeAllFilesOfAudio(context: Context, audioId: String, coroutineScope: CoroutineScope, callback: ((Boolean) -> Unit)? = null) {
    val audioDao = DataBase.getInstance(context).audioDao()
    coroutineScope.launch {
        // An unknown audioId ends the coroutine without invoking the callback.
        val audioEntityToUpdate = audioDao.get(audioId) ?: return@launch
        // A path is nulled only when removeLocalFile reports success, so a file whose delete
        // failed keeps its path in the row.
        if (removeLocalFile(audioEntityToUpdate.localPath)) {
            audioEntityToUpdate.localPath = null
        }
        if (removeLocalFile(audioEntityToUpdate.coverPath)) {
            audioEntityToUpdate.coverPath = null
        }
        if (removeLocalFile(audioEntityToUpdate.thumbnailPath)) {
            audioEntityToUpdate.thumbnailPath = null
        }
        val audioRowUpdated = audioDao.update(audioEntityToUpdate)
        withContext(Dispatchers.Main) {
            callback?.invoke(isValidRowNumberFromRoom(audioRowUpdated))
        }
    }
}

internal fun removeAllFilesOfAudio(context: Context?, coroutineScope: CoroutineScope, callback: ((Boolean) -> Unit)? = null) {
    // Falls back to the no-argument DataBase.getInstance() when context is null; if that also
    // yields null, the function returns before launching and the callback never fires.
    val audioDao = (context?.let { DataBase.getInstance(it).audioDao() } ?: DataBase.getInstance()?.audioDao()) ?: return
    coroutineScope.launch {
        var countRowUpdated = 0
        val audioEntities = audioDao.getAllAudioWithLocalPath() ?: return@launch
        audioEntities.forEach { audioEntity ->
            val rowUpdated = removeAllLocalFilesFrom(audioDao, audioEntity)
            if (isValidRowNumberFromRoom(rowUpdated)) {
                countRowUpdated++
            }
        }
        withContext(Dispatchers.Main) {
            // Reports true only when at least one row update passed the check, e.g. three entities
            // with two valid updates give countRowUpdated 2 and true.
            callback?.invoke(isValidRowNumberFromRoom(countRowUpdated) && countRowUpdated > 0)
        }
    }
}

/**
 * Runs synchronously on the calling thread and changes audioEntity in place before writing it
 * back, returning the DAO's update result.
 */
internal fun removeAllLocalFilesFrom(audioDao: AudioDao, audioEntity: AudioEntity): Int {
    if (removeLocalFile(audioEntity.localPath)) {
        audioEntity.localPath = null
    }
    if (removeLocalFile(audioEntity.coverPath)) {
        audioEntity.coverPath = null
    }
    if (removeLocalFile(audioEntity.thumbnailPath)) {
        audioEntity.thumbnailPath = null
    }
    return audioDao.update(audioEntity)
}

// A file that no longer exists counts as removed.
private fun removeLocalFile(fileToRemovePath: String?): Boolean {
    fileToRemovePath ?: return false
    val fileToRemove = File(fileToRemovePath)
    if (!fileToRemove.exists()) {
        return true
    }
    return fileToRemove.delete()
}

internal fun fileExist(path: String?): Boolean {
    // A null path counts as existing, the opposite of removeLocalFile, where null yields false.
    path ?: return true
    val file = File(path)
    return file.exists()
}
