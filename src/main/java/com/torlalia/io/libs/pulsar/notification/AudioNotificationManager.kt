/*
 * Builds and maintains one media-style notification for AudioPlayerService, posted on channel "10"
 * under a fixed ID. buildNotification ensures the channel exists and builds the caller's action.
 * createNotification then assembles a builder whose transport buttons depend on the track's
 * position in the list, and starts a worker thread that loads the cover art. The builder and the
 * last built notification live in fields shared by the cover thread and updateTitleAndDescription,
 * which rebuild and repost under the same ID. clean clears both fields and cancels the
 * notification, so updateTitleAndDescription does nothing until buildNotification runs again.
 */
package com.torlalia.io.libs.pulsar.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.DecoratedMediaCustomViewStyle

import com.torlalia.io.libs.pulsar.AudioPlayerService
import com.torlalia.io.libs.pulsar.AudioPositionInTrackList
import com.torlalia.io.libs.pulsar.AudioPositionInTrackList.BETWEEN_FIRST_AND_LAST
import com.torlalia.io.libs.pulsar.AudioPositionInTrackList.FIRST
import com.torlalia.io.libs.pulsar.AudioPositionInTrackList.FIRST_AND_LAST
import com.torlalia.io.libs.pulsar.AudioPositionInTrackList.LAST
import com.torlalia.io.libs.pulsar.LogType
import com.torlalia.io.libs.pulsar.PulsarLog
import com.torlalia.io.libs.pulsar.R
import com.torlalia.io.libs.pulsar.State
import com.torlalia.io.libs.pulsar.models.Audio
import com.bumptech.glide.Glide

import kotlin.concurrent.thread

/**
 * Width and height in pixels that Glide is asked for when loading the cover bitmap.
 */
private const val NOTIFICATION_COVER_SIZE = 250

class AudioNotificationManager {

    /**
     * Last built notification; the cover thread reads its title to decide whether a finished load
     * still applies.
     */
    private var notification: Notification? = null
    /**
     * Kept so later title or cover changes can rebuild without recreating the actions; null before
     * the first build and after clean.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    companion object {

        /**
         * Every notify and cancel in this class uses this ID, so each repost replaces the
         * notification already shown.
         */
        const val NOTIFICATION_ID = 160

        /**
         * If the system service is not a NotificationManager, the safe cast yields null and
         * nothing is cancelled.
         */
        internal fun cancelNotification(context: Context) {
            ((context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(NOTIFICATION_ID))
        }

    }

    /**
     * create the notification using builder
     */

    fun buildNotification(
        context: Context,
        mediaSession: MediaSessionCompat,
        notificationIcon: Int, notificationPlaceholder: Int, notificationIconColor: Int,
        audio: Audio?, audioPosition: AudioPositionInTrackList, actionIntent: String,
        actionIcon: Int, actionTitle: String
    ): Notification? {

        // On O and later a notification needs its channel to exist before it is posted, so the
        // channel is created ahead of building.
        createNotificationChannel(context)

        // Built first because every track-position layout includes this caller-supplied action.
        val action: NotificationCompat.Action =
            generateAction(
                context,
                actionIcon,
                actionTitle,
                actionIntent
            )

        // Overwrites the value createNotification stored before its final build, so the field ends
        // up holding the coloured notification.
        this.notification = createNotification(
            context,
            mediaSession,
            notificationIcon,
            notificationPlaceholder,
            notificationIconColor,
            audio,
            action,
            audioPosition
        )

        return this.notification
    }


    /**
     * Applies only the non-null values and reposts. Without a builder, before any build or after
     * clean, the call has no effect.
     */
    fun updateTitleAndDescription(
        context: Context,
        title: String?,
        description: String?
    ) {
        notificationBuilder?.apply {
            title?.let { setContentTitle(title) }
            description?.let { setContentText(description) }
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, build())
        }
    }

    private fun generateAction(
        context: Context,
        icon: Int,
        title: String,
        intentAction: String
    ): NotificationCompat.Action {

        // An explicit intent to the player service; the action string is what lets the service
        // tell the buttons apart.
        val intent = Intent(
            context.applicationContext,
            AudioPlayerService::class.java
        )

        intent.action = intentAction

        // All buttons share request code 0, but intents that differ in action are distinct
        // PendingIntents, so FLAG_UPDATE_CURRENT only replaces one with the same action. On O and
        // later a service started this way must call startForeground promptly.
        val pendingIntent: PendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                PendingIntent.getForegroundService(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            else
                PendingIntent.getService(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

        return NotificationCompat.Action.Builder(
            icon,
            title,
            pendingIntent
        ).build()
    }

    private fun createNotification(
        context: Context,
        mediaSession: MediaSessionCompat,
        notificationIcon: Int,
        notificationPlaceholder: Int,
        notificationIconColor: Int,
        audio: Audio?,
        action: NotificationCompat.Action,
        audioPosition: AudioPositionInTrackList
    ): Notification? {

        val intent = Intent(
            context.applicationContext,
            AudioPlayerService::class.java
        )

        intent.action = "action_stop"
        // Request code 1 keeps this PendingIntent apart from the action buttons, even though it
        // also carries action_stop. From API 31 every PendingIntent must state its mutability.
        val cancelIntent =
            PendingIntent.getService(
                context.applicationContext,
                1,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )

        // Channel ID "10" must match the one created in createNotificationChannel. A null audio
        // gives an empty title and text.
        notificationBuilder = NotificationCompat.Builder(
            context.applicationContext, "10"
        )
            .setContentTitle(audio?.title ?: "")
            .setContentText(audio?.description ?: "")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setDeleteIntent(cancelIntent)

        // Actions and style go on the builder before either build below, so both built
        // notifications carry them.
        addActionsDependingToTrackPosition(mediaSession, audioPosition, action, context)

        // A non-positive resource ID falls back to the library's play icon.
        val icon = if (notificationIcon > 0) notificationIcon else R.drawable.ic_play

        notificationBuilder?.setSmallIcon(icon)
        // The cover load compares against this field, so it must already hold the new title.
        notification = notificationBuilder?.build()
        // Returns at once; the cover loads concurrently with the rest of this method.
        loadLargeIcon(
            context,
            audio?.title,
            audio?.coverUri,
            notificationPlaceholder
        )
        // Set after the first build, so only the notification returned below carries the colour.
        notificationBuilder?.setColor(notificationIconColor)

        PulsarLog.printLog("notification builded Title = ${audio?.title}", LogType.VERBOSE)

        return notificationBuilder?.build() ?: null
    }

    /**
     * Runs on its own thread because Glide's submit().get() blocks until the bitmap is ready.
     */
    private fun loadLargeIcon(
        context: Context, audioTitle: String?,
        coverUri: Uri?, coverPlaceholder: Int
    ) {
        thread(start = true) {
            // Without a title there is nothing to match against the shown notification, so the
            // thread ends without logging.
            if (audioTitle.isNullOrBlank()) return@thread
            val title = audioTitle

            val bitmapCover =
                try {
                    Glide.with(context)
                        .asBitmap()
                        .load(coverUri)
                        .submit(NOTIFICATION_COVER_SIZE, NOTIFICATION_COVER_SIZE)
                        .get()
                } catch (e: Exception) {
                    // Any exception from the load, such as a failed download or a null URI, falls
                    // back to the placeholder resource.
                    BitmapFactory.decodeResource(context.resources, coverPlaceholder)
                }

            // Example: track A's cover finishes after track B was built. The stored title is then
            // B, the check fails, and only the cancelled log prints. After clean the stored
            // notification is null, so a late load never reposts.
            bitmapCover?.let { bitmap ->
                // Only apply the cover if the notification still shows the same track
                if (notification?.extras?.getString(Notification.EXTRA_TITLE, "") == title) {
                    notificationBuilder?.setLargeIcon(bitmap)

                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

                    PulsarLog.printLog(
                        "notification largeIcon updated for Title = $audioTitle",
                        LogType.VERBOSE
                    )

                    notificationBuilder?.let {
                        notificationManager?.notify(
                            NOTIFICATION_ID,
                            it.build()
                        )
                    }
                    // Skips the cancelled log below, which is reached only when no cover was
                    // applied.
                    return@thread
                }
            }
            PulsarLog.printLog(
                "notification update largeIcon canceled for title = $audioTitle",
                LogType.VERBOSE
            )
        }
    }

    /**
     * Compact-view indices refer to the order in which actions are added. For
     * BETWEEN_FIRST_AND_LAST the order is previous 0, action 1, next 2, stop 3, so the compact
     * view shows the first three.
     */
    private fun addActionsDependingToTrackPosition(
        mediaSession: MediaSessionCompat,
        audioPosition: AudioPositionInTrackList,
        action: NotificationCompat.Action,
        context: Context
    ) {

        val mediaStyle = DecoratedMediaCustomViewStyle()
            .setMediaSession(mediaSession.sessionToken)

        when (audioPosition) {

            // The first track has no previous button: the action is index 0 and next is index 1.
            FIRST -> {

                notificationBuilder?.addAction(action)

                notificationBuilder?.addAction(
                    generateAction(
                        context.applicationContext,
                        R.drawable.ic_next,
                        "next",
                        "action_next"
                    )
                )

                mediaStyle.setShowActionsInCompactView(0, 1)
            }

            BETWEEN_FIRST_AND_LAST -> {

                notificationBuilder?.addAction(
                    generateAction(context.applicationContext,
                        R.drawable.ic_previous,
                        "previous",
                        "action_previous"
                    )
                )

                notificationBuilder?.addAction(action)

                notificationBuilder?.addAction(
                    generateAction(context.applicationContext,
                        R.drawable.ic_next,
                        "next",
                        "action_next"
                    )
                )

                mediaStyle.setShowActionsInCompactView(0, 1, 2)
            }

            // The last track has no next button: previous is index 0 and the action is index 1.
            LAST -> {

                notificationBuilder?.addAction(
                    generateAction(context.applicationContext,
                        R.drawable.ic_previous,
                        "previous",
                        "action_previous"
                    )
                )

                notificationBuilder?.addAction(action)

                mediaStyle.setShowActionsInCompactView(0, 1)
            }

            // A single track shows only the caller's action in the compact view.
            FIRST_AND_LAST -> {

                notificationBuilder?.addAction(action)

                mediaStyle.setShowActionsInCompactView(0)
            }
        }

        // Stop is always added last, so its index is never among the compact indices and it
        // appears only in the expanded view.
        notificationBuilder?.addAction(
            generateAction(
                context.applicationContext,
                R.drawable.ic_stop,
                "stop",
                "action_stop"
            )
        )

        // The session token ties the notification to the media session, so the system media
        // controls follow that session.
        notificationBuilder?.setStyle(
            mediaStyle
        )
    }

    private fun createNotificationChannel(context: Context) {
        // Channels exist only from O; older versions skip this step entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.let { notificationManager ->

                val notificationChannel = NotificationChannel(
                    "10", context.getString(R.string.audio_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                notificationChannel.enableVibration(false)
                notificationChannel.enableLights(false)
                // With a null sound, the channel stays silent even at default importance.
                notificationChannel.setSound(null, null)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * Returns false for a play or pause that matches the opposite last state, or for any stop, so
     * the caller can skip a full rebuild. Example: "action_play" with PAUSED gives false;
     * "action_play" with PLAYING or a null state gives true.
     */
    fun doesAllNotificationDataNeedToBeUpdated(newAction: String, lastPlayerState: State?) =
        !((newAction == "action_play" && lastPlayerState == State.PAUSED) ||
                (newAction == "action_pause" && lastPlayerState == State.PLAYING) ||
                newAction == "action_stop")

    /**
     * Clearing the fields before cancelling means a cover load that finishes afterwards finds no
     * matching title and does not repost.
     */
    fun clean(context: Context) {
        notification = null
        notificationBuilder = null
        cancelNotification(context)
    }
}
