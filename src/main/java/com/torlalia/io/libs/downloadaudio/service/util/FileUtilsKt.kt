@file:JvmName("FileUtilsKt")

package com.torlalia.io.libs.downloadaudio.service.util

import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap
import com.torlalia.io.libs.downloadaudio.model.AudioDownloaded
import java.io.File

/**
 * getExternalFilesDir returns null when external storage is unavailable, so a folder of the same
 * name in internal storage is used then.
 */
private fun Context.getRootDirectoryFile() = getExternalFilesDir("Pulsar") ?: File(filesDir, "Pulsar").apply { mkdirs() }

/**
 * Removes every downloaded audio and cover at once.
 */
internal fun deleteRootDirectory(context: Context) = context.getRootDirectoryFile().deleteRecursively()

internal fun createFile(
    context: Context,
    stringURL: String,
    fileName: String,
    defaultFileExt: String
): File {
    val rootDirectory = context.getRootDirectoryFile()

    // Get the file extension from the URL, falling back to the default one
    val fileExt = MimeTypeMap.getFileExtensionFromUrl(stringURL).let {
        if (it.isEmpty()) {
            defaultFileExt
        } else {
            it
        }
    }

    Log.i(
        "DownloadAudioServiceLog",
        "Creating file = $fileName.$fileExt at root : $rootDirectory"
    )

    // Create a file with the generated name and extension in the root directory
    return File(rootDirectory, "$fileName.$fileExt")
}

internal fun deleteFiles(audioDownloaded: AudioDownloaded?) {
    deleteFiles(
        audioDownloaded?.audioPath,
        audioDownloaded?.coverPath
    )
}

/**
 * Null paths are skipped, and a failed or missing delete is ignored.
 */
internal fun deleteFiles(vararg localPaths: String?) =
    localPaths.forEach { localPath ->
        localPath?.let {
            Log.i(
                "DownloadAudioServiceLog",
                "Deleting file = $it"
            )
            File(it).delete()
        }
    }
