/*
 * Builds and posts the single download notification. It creates a silent channel, builds the
 * notification with a tap intent and a stop action, then updates progress and title in place.
 * Updates reuse one NotificationCompat.Builder and post it under NOTIFICATION_ID, so each call
 * replaces the previous notification, and cancelNotification removes it. On Android 8.0 and later,
 * createNotificationChannel must run before posting, because a notification on an unregistered
 * channel is not shown.
 */
@file:JvmName("NotificationUtilsKt")

package com.torlalia.io.libs.downloadaudio.service.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.torlalia.io.libs.downloadaudio.model.AudioToDownload
import com.torlalia.io.libs.downloadaudio.service.DownloadAudioService
import com.torlalia.io.libs.pulsar.R

/**
 * Default channel for every builder here; createNotificationChannel registers it under the same
 * id.
 */
private const val CHANNEL_ID = "ForegroundDownloadFilesService"

const val NOTIFICATION_ID = 1024

internal fun createNotificationChannel(context: Context, channelId: String = CHANNEL_ID) {
    Log.i("DownloadAudioServiceLog", "CreateNotificationChannel")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val serviceChannel = NotificationChannel(
            channelId,
            "Foreground Service Channel",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // Channels exist only from API 26, and there the channel's settings, not the
            // builder's, decide sound and vibration, so both are turned off here.
            setSound(null, null)
            enableVibration(false)
        }

        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            serviceChannel
        )
    }
}

/**
 * A plain ongoing builder with only the in-progress title, without the tap intent or stop action
 * of the overload below.
 */
internal fun getNotificationBuilder(context: Context, channelId: String = CHANNEL_ID): NotificationCompat.Builder {
    return NotificationCompat.Builder(context, channelId)
        .setContentTitle(context.resources.getString(R.string.download_audio_notification_in_progress_title))
        .setOngoing(true)
        .setSound(null)
}

/**
 * The title shows the first and second values of currentAudioIndexAndAudioListSize, and the text
 * shows the audio's title. Tapping opens classToOpen with the audio id and a notification flag as
 * extras, and the stop button sends ACTION_STOP to DownloadAudioService.
 */
internal fun getNotificationBuilder(
    context: Context,
    channelId: String = CHANNEL_ID,
    audioToDownload: AudioToDownload,
    currentAudioIndexAndAudioListSize: Pair<Int, Int>,
    classToOpen: Class<*>?,
    notificationIcon: Int
): NotificationCompat.Builder {
    Log.i("DownloadAudioServiceLog", "GetNotificationBuilder")
    val onClickIntent = Intent(context, classToOpen).apply {
        putExtra("id", audioToDownload.id)
        putExtra("notification", true)
        flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, whose extras are replaced
    // by the latest audio. FLAG_IMMUTABLE: from API 31 every PendingIntent must state its
    // mutability.
    val pendingOnClickIntent = PendingIntent.getActivity(
        context,
        0,
        onClickIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    return NotificationCompat.Builder(context, channelId)
        .setContentIntent(pendingOnClickIntent)
        .setSmallIcon(notificationIcon)
        .setContentTitle(
            context.resources.getString(
                R.string.download_audio_notification_in_progress_with_index_title,
                currentAudioIndexAndAudioListSize.first,
                currentAudioIndexAndAudioListSize.second
            )
        )
        .setContentText(audioToDownload.title)
        .setOngoing(true)
        .setSound(null)
        .addAction(
            generateAction(
                context,
                R.drawable.ic_stop,
                context.getString(R.string.download_audio_notification_stop),
                DownloadAudioService.ACTION_STOP
            )
        )
}

private fun generateAction(
    context: Context,
    icon: Int,
    title: String,
    intentAction: String
): NotificationCompat.Action {
    val intent = Intent(context.applicationContext, DownloadAudioService::class.java)
    intent.action = intentAction

    // From Android 8.0, a service started from a notification while the app is in the background
    // must be started as a foreground service, hence getForegroundService there and getService
    // before.
    val pendingIntent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        else
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    return NotificationCompat.Action.Builder(icon, title, pendingIntent).build()
}

internal fun updateNotificationProgress(
    context: Context,
    notificationId: Int = NOTIFICATION_ID,
    progress: Int,
    currentAudioIndexAndAudioListSize: Pair<Int, Int>,
    builder: NotificationCompat.Builder
) {
    Log.i(
        "DownloadAudioServiceLog",
        "updateNotificationProgress $progress%... || index : (${currentAudioIndexAndAudioListSize.first}/${currentAudioIndexAndAudioListSize.second})"
    )

    // Reaching 100 switches to the finished title, clears the text and hides the bar, which
    // setProgress(0, 0, false) does.
    if (progress >= 100) {
        builder.apply {
            setContentTitle(context.resources.getString(R.string.download_audio_notification_finished_title))
            setContentText("")
            setProgress(0, 0, false)
        }
    } else {
        builder.apply {
            // A determinate bar out of 100. The title is rebuilt each time because the queue
            // position is passed in fresh on every call.
            setProgress(100, progress, false)
            setContentTitle(
                context.resources.getString(
                    R.string.download_audio_notification_in_progress_with_index_title,
                    currentAudioIndexAndAudioListSize.first,
                    currentAudioIndexAndAudioListSize.second
                )
            )
        }
    }

    updateNotification(
        context = context,
        notificationId = notificationId,
        builder = builder
    )
}

/**
 * Does nothing when the system service is not a NotificationManager; posting under an existing id
 * replaces that notification.
 */
internal fun updateNotification(
    context: Context,
    notificationId: Int = NOTIFICATION_ID,
    builder: NotificationCompat.Builder
) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
        ?.notify(
            notificationId,
            builder.build()
        )
}

/**
 * Removes the notification that updateNotification posted under the same id.
 */
internal fun cancelNotification(
    context: Context,
    notificationId: Int = NOTIFICATION_ID
) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
        ?.cancel(
            notificationId
        )
}
