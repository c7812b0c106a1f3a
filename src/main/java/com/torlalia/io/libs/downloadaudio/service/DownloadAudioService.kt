/*
 * Runs queued audio downloads one at a time inside a foreground IntentService and reports each
 * item's progress through a shared state observable. The companion's add and cancel send intents
 * to the service. Cancel and stop requests are handled at once in onStartCommand, while download
 * intents run in order on the IntentService worker thread through onHandleIntent, startDownloading
 * and handleDownloadResult. The two threads share currentAudio, the cancel list and isCanceled
 * under synchronized(this). The companion counters feed the notification and the all-finished
 * check, and they outlive each service instance.
 */
package com.torlalia.io.libs.downloadaudio.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import com.torlalia.io.libs.downloadaudio.model.AudioDownloaded
import com.torlalia.io.libs.downloadaudio.model.AudioToDownload
import com.torlalia.io.libs.downloadaudio.model.DownloadAudioState
import com.torlalia.io.libs.downloadaudio.observable.DownloadAudioStateObservable
import com.torlalia.io.libs.downloadaudio.service.util.DownloadHelper
import com.torlalia.io.libs.downloadaudio.service.util.cancelNotification
import com.torlalia.io.libs.downloadaudio.service.util.createNotificationChannel
import com.torlalia.io.libs.downloadaudio.service.util.deleteFiles
import com.torlalia.io.libs.downloadaudio.service.util.getNotificationBuilder
import com.torlalia.io.libs.downloadaudio.service.util.isMemoryLow
import com.torlalia.io.libs.downloadaudio.service.util.isNoInternetConnection
import com.torlalia.io.libs.downloadaudio.service.util.updateNotification
import java.util.Observer

class DownloadAudioService : IntentService("DownloadAudioService") {

    companion object {

        const val LOG_TAG = "DownloadAudioServiceLog"

        private const val ACTION_DOWNLOAD: String = "action_download"
        private const val ACTION_CANCEL: String = "action_cancel"
        const val ACTION_STOP: String = "action_stop"

        private const val EXTRA_FILE_LIST = "EXTRA_FILE_LIST"
        private const val EXTRA_CLASS_TO_OPEN = "EXTRA_CLASS_TO_OPEN"
        private const val EXTRA_NOTIFICATION_ICON = "EXTRA_NOTIFICATION_ICON"
        private const val EXTRA_FILE_ID = "EXTRA_FILE_ID"

        /**
         * Goes up once per add and down once per handled cancel, and onDestroy resets it to zero.
         */
        private var audioListSize: Int = 0
        /**
         * Counts started downloads and is lowered again when a download is canceled; compared with
         * audioListSize to detect that everything finished.
         */
        private var currentAudioIndex = 0

        /**
         * Set when an instance is constructed and cleared in onDestroy; cancel and stopService do
         * nothing while it is null.
         */
        var shared: DownloadAudioService? = null
        /**
         * Held in the companion, so progress observers and the isDownloadStopped flag persist
         * across service instances.
         */
        private val downloadHelper = DownloadHelper()

        /**
         * Created by the first addStateObserver; until then updateState drops every event.
         */
        private var stateObservable: DownloadAudioStateObservable? = null

        /***********
         * PUBLIC *
         ***********/

        fun add(
            context: Context,
            audioToDownload: AudioToDownload,
            classToOpen: Class<*>?,
            notificationIcon: Int
        ) {
            Log.i(LOG_TAG, "Add audio file to download")
            // Counted before the service handles the intent, so the total shown for the first item
            // already includes items queued behind it.
            audioListSize += 1
            Intent(context, DownloadAudioService::class.java).let {
                // Each add sends a one-item list as its own intent, and the worker processes these
                // intents in arrival order.
                it.putParcelableArrayListExtra(EXTRA_FILE_LIST, arrayListOf(audioToDownload))
                it.putExtra(EXTRA_CLASS_TO_OPEN, classToOpen)
                it.putExtra(EXTRA_NOTIFICATION_ICON, notificationIcon)
                it.action = ACTION_DOWNLOAD
                ContextCompat.startForegroundService(context, it)
            }
            // Emitted on the caller's thread straight away, before the worker reaches this item.
            updateState(DownloadAudioState.ADDED_TO_QUEUE, audioToDownload, null)
        }

        fun cancel(context: Context, audioId: String) {
            Log.i(LOG_TAG, "Cancel")
            shared?.let {
                Intent(context, DownloadAudioService::class.java).let {
                    it.putExtra(EXTRA_FILE_ID, audioId)
                    it.action = ACTION_CANCEL
                    // This intent is read in onStartCommand without waiting behind queued
                    // downloads.
                    ContextCompat.startForegroundService(context, it)
                }
            }
        }

        fun addStateObserver(observer: Observer) {
            if (stateObservable == null) {
                stateObservable = DownloadAudioStateObservable()
            }
            stateObservable?.addObserver(observer)
        }

        fun deleteStateObserver(observer: Observer) {
            stateObservable?.deleteObserver(observer)
        }

        fun addProgressObserver(observer: Observer) {
            downloadHelper.addProgressObserver(observer)
        }

        fun deleteProgressObserver(observer: Observer) {
            downloadHelper.deleteProgressObserver(observer)
        }

        fun stopService() {
            shared?.stop()
        }

        fun getCurrentAudioIndexAndAudioListSize() =
            Pair(currentAudioIndex, audioListSize)

        private fun updateState(
            state: DownloadAudioState,
            audioToDownload: AudioToDownload?,
            audioDownloaded: AudioDownloaded?
        ) {
            stateObservable?.updateState(state, audioToDownload, audioDownloaded)
        }
    }

    private var currentAudio: AudioToDownload? = null
    /**
     * IDs canceled before their turn; onHandleIntent skips and removes each one when it reaches
     * it.
     */
    private var audioToCancelList: MutableList<String>? = null
    /**
     * True when the running download was canceled; handleDownloadResult reads it and
     * onHandleIntent resets it after each download.
     */
    private var isCanceled: Boolean = false
    private var isStopped: Boolean = false;

    init {
        shared = this
    }

    override fun onCreate() {
        Log.i(LOG_TAG, "OnCreate")

        super.onCreate()

        createNotificationChannel(applicationContext)
        // A service started with startForegroundService must call startForeground soon after
        // starting, so this happens before any intent is handled.
        startForeground(1024, getNotificationBuilder(applicationContext).build())
    }

    /**
     * Here we handle the ACTION_CANCEL and ACTION_STOP. ACTION_DOWNLOAD is handle on onHandleIntent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(LOG_TAG, "OnStartCommand = ${intent?.action ?: "NONE"}")

        if (intent?.action == ACTION_STOP) {
            // stop leads to onDestroy, which raises the stop flags that end the worker loop;
            // returning early keeps this intent off the worker queue.
            stop()
            return START_NOT_STICKY
        } else if (intent?.action == ACTION_CANCEL) {
            val fileId = intent.getStringExtra(EXTRA_FILE_ID)
            // Shares the lock with the worker so a cancel either matches the running item or lands
            // in the cancel list before the worker picks that item.
            if (fileId != null) synchronized(this) {
                if (currentAudio?.id == fileId) {
                    Log.i(LOG_TAG, "Cancel current with ID =  $fileId")
                    // The helper flag lets the running download end early, and isCanceled makes
                    // handleDownloadResult delete its files and report CANCELED.
                    downloadHelper.isDownloadStopped = true
                    isCanceled = true
                } else {
                    if (audioToCancelList == null) {
                        audioToCancelList = mutableListOf(fileId)
                    } else {
                        audioToCancelList?.add(fileId)
                    }
                }
                // Lowered in both branches. For example, with 3 queued and one canceled, the total
                // becomes 2, which is what the all-finished check must reach.
                audioListSize -= 1
            }
        }

        // Hands the intent to the worker queue; cancel intents reach onHandleIntent too but are
        // ignored there because only ACTION_DOWNLOAD is processed.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.i(LOG_TAG, "onHandleIntent = ${intent?.action ?: "NONE"}")

        if (intent != null && intent.action == ACTION_DOWNLOAD) {

            val notificationIcon = intent.getIntExtra(EXTRA_NOTIFICATION_ICON, -1)
            val classToOpen = intent.getSerializableExtra(EXTRA_CLASS_TO_OPEN) as? Class<*>

            val audioToDownloadList =
                intent.getParcelableArrayListExtra<AudioToDownload>(EXTRA_FILE_LIST) ?: arrayListOf()

            val iterator = audioToDownloadList.iterator()
            // Download each file until the service is stopped (stop pressed, low memory or no connection).
            while (iterator.hasNext() && !isStopped) {

                val audioToDownload = iterator.next()
                // Removing the ID and setting currentAudio under one lock means a cancel arriving
                // in between is not lost.
                val isInCancelList = synchronized(this) {
                    (audioToCancelList?.remove(audioToDownload.id) == true).also {
                        currentAudio = if (it) null else audioToDownload
                    }
                }

                if (isInCancelList) {
                    Log.i(LOG_TAG, "Ignoring [Canceled] file with Title = ${audioToDownload.title}")
                    iterator.remove()
                } else {
                    Log.i(LOG_TAG, "Will start downloading file with URL = ${audioToDownload.audioURL}")

                    val downloadException =
                        startDownloading(audioToDownload, classToOpen, notificationIcon)
                    // Cleared after each item so the next download starts uncanceled.
                    isCanceled = false

                    // Stop downloading when low memory / no internet connection
                    if (downloadException != null &&
                        (downloadException.isMemoryLow() || downloadException.isNoInternetConnection())
                    ) {
                        // Low memory or lost connectivity ends the whole queue, not just this
                        // item.
                        abort()
                    }

                    iterator.remove()
                }
            }


            // A stop during the loop can leave a notification behind, so it is removed here.
            if (isStopped) {
                cancelNotification(applicationContext)
            }
        }
    }

    override fun onDestroy() {
        Log.i(LOG_TAG, "onDestroy")

        // Both flags are raised so a running download can end and the worker loop exits at its
        // next check.
        downloadHelper.isDownloadStopped = true
        isStopped = true

        cancelNotification(applicationContext)

        // The counters live in the companion, so they are reset to start fresh for the next
        // instance.
        currentAudioIndex = 0
        audioListSize = 0

        shared = null

        super.onDestroy()
    }


    /**************
     * INTERNAL *
     **************/

    private fun startDownloading(
        audioToDownload: AudioToDownload,
        classToOpen: Class<*>?,
        notificationIcon: Int
    ): Exception? {
        // Incremented before the notification is built, so the pair passed to it carries this
        // item's 1-based position, e.g. (1, 3) for the first of three.
        currentAudioIndex += 1

        updateState(DownloadAudioState.STARTED, audioToDownload, null)

        val builder = getNotificationBuilder(
            applicationContext,
            audioToDownload = audioToDownload,
            currentAudioIndexAndAudioListSize = getCurrentAudioIndexAndAudioListSize(),
            classToOpen = classToOpen,
            notificationIcon = notificationIcon
        )

        updateNotification(applicationContext, builder = builder)

        synchronized(this) {
            // A cancel that matched currentAudio before this point has already set the stop flag;
            // clearing it only when not canceled keeps that cancel in effect.
            if (!isCanceled) downloadHelper.isDownloadStopped = false
        }
        val output = downloadHelper.downloadPodcastData(
            applicationContext,
            audioToDownload,
            builder
        )
        val audioDownloaded = output.first
        val downloadException = output.second

        // Evaluated under the lock so isCanceled cannot change between the checks, and
        // currentAudio is cleared so later cancels of this ID go to the list.
        synchronized(this) {
            handleDownloadResult(audioDownloaded, audioToDownload, downloadException)
            currentAudio = null
        }

        return downloadException
    }

    private fun handleDownloadResult(
        audioDownloaded: AudioDownloaded?,
        audioToDownload: AudioToDownload,
        downloadException: Exception?
    ) {
        // Checks run in priority order: cancel, then stop, then the two abort errors, then
        // success, and any other outcome is an audio error.
        if (isCanceled) {
            deleteFiles(audioDownloaded)
            updateState(DownloadAudioState.CANCELED, audioToDownload, null)
            // Undoes the increment from startDownloading; with the size decrement in
            // onStartCommand, both counters drop by one and stay comparable.
            currentAudioIndex -= 1
        } else if (isStopped) {
            deleteFiles(audioDownloaded)
            updateState(DownloadAudioState.STOPPED, audioToDownload, null)
        } else if (downloadException?.isMemoryLow() == true) {
            deleteFiles(audioDownloaded)
            updateState(DownloadAudioState.ERROR_LOW_MEMORY, audioToDownload, null)
        } else if (downloadException?.isNoInternetConnection() == true) {
            deleteFiles(audioDownloaded)
            updateState(DownloadAudioState.ERROR_NO_INTERNET_CONNECTION, audioToDownload, null)
        } else if (audioDownloaded?.audioPath != null) {
            // A missing cover is reported but still counts as a finished item.
            if (audioDownloaded.coverPath == null) {
                updateState(DownloadAudioState.ERROR_DOWNLOADING_COVER, audioToDownload, audioDownloaded)
            }

            updateState(DownloadAudioState.FINISHED, audioToDownload, audioDownloaded)
            // With 3 added and none canceled, the third finished item makes the index 3 and emits
            // the queue-wide FINISHED with null items.
            if (currentAudioIndex == audioListSize) {
                Log.i(LOG_TAG, "ALL FINISHED")
                updateState(DownloadAudioState.FINISHED, null, null)
            }

        } else {
            deleteFiles(audioDownloaded)
            updateState(DownloadAudioState.ERROR_DOWNLOADING_AUDIO, audioToDownload, null)
        }
    }

    /**
     * isStopped is raised first so the worker loop exits at its next check.
     */
    private fun abort() {
        downloadHelper.isDownloadStopped = true
        isStopped = true
        stop()
    }

    private fun stop() {
        // Removes the foreground notification, and stopSelf then leads to onDestroy.
        stopForeground(true)
        stopSelf()
    }
}
