/*
 * Downloads an audio file, then its cover image if a cover URL is given, over HTTP GET into app
 * storage, reporting integer progress to registered observers and to a shared notification
 * builder. downloadPodcastData splits one 0–100 progress range between the two downloads.
 * downloadFile streams each download in 1 KB chunks, retries network-type failures after a pause,
 * and deletes partial files. isDownloadStopped is polled between chunks and after each pause, so
 * setting it ends the current download early.
 */
package com.torlalia.io.libs.downloadaudio.service.util

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import com.torlalia.io.libs.downloadaudio.model.AudioDownloaded
import com.torlalia.io.libs.downloadaudio.model.AudioToDownload
import com.torlalia.io.libs.downloadaudio.model.DownloadFileResult
import com.torlalia.io.libs.downloadaudio.observable.DownloadAudioProgressObservable
import com.torlalia.io.libs.downloadaudio.service.DownloadAudioService
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.NoRouteToHostException
import java.net.URL
import java.util.Observer

/**
 * Pause before each retry, in milliseconds (15 seconds).
 */
private const val RETRY_INTERVAL = 15000L

/**
 * A call with retryIndex above this returns a NoRouteToHostException without connecting, so one
 * URL gets at most five connection attempts.
 */
private const val MAX_RETRY = 5

internal class DownloadHelper {

    internal var isDownloadStopped = false

    /**
     * Created by the first addProgressObserver; until then progress updates go nowhere.
     */
    private var progressObservable: DownloadAudioProgressObservable? = null

    fun addProgressObserver(observer: Observer) {
        if (progressObservable == null) {
            progressObservable = DownloadAudioProgressObservable()
        }

        progressObservable?.addObserver(observer)
    }

    fun deleteProgressObserver(observer: Observer) {
        progressObservable?.deleteObserver(observer)
    }

    /**
     * Returns the result paths and the exception from the last download tried. Both files share a
     * millisecond-timestamp name, and the cover adds a -cover suffix. A cover is tried only after
     * a successful audio download, and a failed cover leaves coverPath null while keeping the
     * audio.
     */
    fun downloadPodcastData(
        applicationContext: Context,
        audioToDownload: AudioToDownload,
        builder: NotificationCompat.Builder
    ): Pair<AudioDownloaded?, Exception?> {
        val fileId = System.currentTimeMillis().toString()
        var exception: Exception? = null
        // The cover, if any, takes the rest of the progress after the audio file
        val audioProgressCoefficient = if (audioToDownload.coverURL.isNullOrBlank()) 1.0 else 0.9

        // With a cover, audio progress spans 0 to 90: a 2000-byte body with 1000 bytes read gives
        // 1000 / 2000 × 100 × 0.9 = 45.
        downloadFile(
            applicationContext = applicationContext,
            stringURL = audioToDownload.audioURL,
            fileId = audioToDownload.id,
            fileName = fileId,
            defaultFileExt = "mp3",
            progressCoefficient = audioProgressCoefficient,
            builder = builder
        ).let {
            exception = it.exception
            val audioDownloaded = if (it.file?.absolutePath.isNullOrBlank()) {
                null
            } else {
                AudioDownloaded(audioToDownload.id, audioPath = it.file!!.absolutePath, coverPath = null)
            }

            if (audioDownloaded != null && !audioToDownload.coverURL.isNullOrBlank()) {
                // The cover's progress starts at 90 and is scaled by the remaining share, so it
                // continues the audio's bar instead of restarting at zero.
                val downloadImageFileResult = downloadFile(
                    applicationContext = applicationContext,
                    stringURL = audioToDownload.coverURL!!,
                    fileId = audioToDownload.id,
                    fileName = "$fileId-cover",
                    defaultFileExt = "jpeg",
                    progressDelta = 90.0,
                    progressCoefficient = 1.0 - audioProgressCoefficient,
                    builder = builder
                )
                exception = downloadImageFileResult.exception
                audioDownloaded.coverPath = downloadImageFileResult.file?.absolutePath
            }

            return Pair(audioDownloaded, exception)
        }
    }

    private fun sendProgress(progress: Int, fileId: String) {
        progressObservable?.updateProgress(progress, fileId)
    }

    /**
     * Returns the written file, or a null file with the exception that ended the download. fileId
     * is only the key sent with progress, while fileName names the file on disk. Retries call this
     * method recursively after Thread.sleep, so they block the calling thread.
     */
    private fun downloadFile(
        applicationContext: Context,
        stringURL: String,
        fileId: String,
        fileName: String,
        defaultFileExt: String,
        progressDelta: Double = 0.0,
        progressCoefficient: Double,
        builder: NotificationCompat.Builder,
        retryIndex: Int = 1
    ): DownloadFileResult {
        Log.i("DownloadAudioServiceLog", "Start downloading file with URL = $stringURL")
        Log.i("DownloadAudioServiceLog", "Retry $retryIndex / $MAX_RETRY")
        if (retryIndex > MAX_RETRY) {
            return DownloadFileResult(file = null, exception = NoRouteToHostException())
        }

        var file: File? = null
        var activeConnection: HttpURLConnection? = null
        var activeOutputStream: FileOutputStream? = null
        try {
            val url = URL(stringURL)

            val httpConnection: HttpURLConnection =
                (url.openConnection() as HttpURLConnection).apply {
                    // Connection and stream are held outside the try so the catch block can
                    // disconnect or close whatever was opened before the failure.
                    activeConnection = this
                    this.requestMethod = "GET"
                    connect()
                }

            val inputStream: InputStream = httpConnection.inputStream
            // contentLength is -1 when the server sends none; progress is then computed but never
            // reported, because of the totalSize > 0 check.
            val totalSize: Int = httpConnection.contentLength

            val downloadBuffer =
                ByteArray(1024)
            var byteReading: Int = inputStream.read(downloadBuffer)

            file = createFile(
                applicationContext,
                stringURL,
                fileName,
                defaultFileExt
            )
            val outputStream = FileOutputStream(file).also { activeOutputStream = it }

            var oldProgress = 0
            var totalByteReading = 0

            while (byteReading > 0 && !isDownloadStopped) {
                outputStream.write(downloadBuffer, 0, byteReading)

                totalByteReading += byteReading
                val progress: Int =
                    (((totalByteReading.toDouble() / totalSize) * 100 * progressCoefficient) + progressDelta).toInt()

                // Reports only when the integer percentage changes, not for every 1 KB chunk.
                if (totalSize > 0 && progress != oldProgress) {
                    sendProgress(progress, fileId)
                    if (!isDownloadStopped) {
                        updateNotificationProgress(
                            applicationContext,
                            progress = progress,
                            currentAudioIndexAndAudioListSize = DownloadAudioService.getCurrentAudioIndexAndAudioListSize(),
                            builder = builder
                        )
                    }
                    oldProgress = progress
                }
                byteReading = inputStream.read(downloadBuffer)
            }

            // Close the output stream
            outputStream.close()
            inputStream.close()
            httpConnection.disconnect()

            // A stopped download deletes its partial file and reports neither a file nor an error.
            return if (isDownloadStopped) {
                deleteFiles(file.absolutePath)
                DownloadFileResult(file = null, exception = null)
            } else {
                DownloadFileResult(file = file, exception = null)
            }
        } catch (e: Exception) {
            Log.e("DownloadAudioServiceLog", "Exception for url $stringURL", e)
            runCatching { activeOutputStream?.close() }
            runCatching { activeConnection?.disconnect() }

            // Any partial file is removed, so a retry writes the file from the start.
            deleteFiles(file?.absolutePath)

            // Only failures matched by isNoInternetConnection are retried; any other exception is
            // returned at once.
            return if (retryIndex <= MAX_RETRY && e.isNoInternetConnection()) {
                Thread.sleep(RETRY_INTERVAL)
                // A stop requested during the pause ends retrying with no file and no error.
                if (isDownloadStopped) {
                    DownloadFileResult(file = null, exception = null)
                } else {
                    downloadFile(
                        applicationContext = applicationContext,
                        stringURL = stringURL,
                        fileId = fileId,
                        fileName = fileName,
                        defaultFileExt = defaultFileExt,
                        progressDelta = progressDelta,
                        progressCoefficient = progressCoefficient,
                        builder = builder,
                        retryIndex = retryIndex + 1
                    )
                }
            } else {
                DownloadFileResult(file = null, exception = e)
            }
        }
    }
}
