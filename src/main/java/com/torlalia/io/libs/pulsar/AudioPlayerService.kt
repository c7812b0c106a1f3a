/*
 * Runs playback inside an Android service. onStartCommand passes each intent's action string to
 * handleIntent, which calls into AudioPlayer, and the player reports back through the
 * AudioPlayerListener callbacks. Each callback pushes a state to Pulsar.audioStateInformations.
 * The play, pause, reset and track-change callbacks also rebuild or patch the foreground
 * notification with a play or pause action. The player and notification manager are created in
 * onCreate. clean() drops the manager and stops the service, and onDestroy then releases the
 * player and tells Pulsar.
 */
package com.torlalia.io.libs.pulsar

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import com.torlalia.io.libs.pulsar.models.Audio
import com.torlalia.io.libs.pulsar.notification.AudioNotificationManager
import com.torlalia.io.libs.pulsar.player.AudioPlayer

/**
 * Service driving the AudioPlayer from intent actions, refreshing the audio state
 * and keeping the foreground notification up to date
 */
@Suppress("DEPRECATION")
class AudioPlayerService : Service(), AudioPlayerListener {
    //region Properties

    private var audioPlayer: AudioPlayer? = null

    /**
     * clean() sets this to null. After that, updateNotification does nothing, because every call
     * on it is null-safe.
     */
    private var audioNotificationManager: AudioNotificationManager? = null

    /**
     * Id of the current audio at the last play or playing track change. updateLastAudioPlayedId
     * compares against it so WILL_PLAYING_NEW_TRACK is reported once per new track.
     */
    private var lastAudioPlayedId: String? = null

    //endregion

    //region Override Service methods

    override fun onCreate() {
        super.onCreate()

        Log.v(tag, "Service onCreate()")
        // The service is passed as the listener, so the player's state changes arrive in the
        // callbacks below.
        audioPlayer = AudioPlayer(applicationContext, this)
        audioNotificationManager = AudioNotificationManager()
    }

    override fun onDestroy() {
        Log.v(tag, "Service onDestroy()")
        audioPlayer?.clean()

        // true also removes the notification while leaving foreground state.
        stopForeground(true)
        Pulsar.onServiceDestroyed()
        AudioNotificationManager.cancelNotification(applicationContext)
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)

        PulsarLog.printLog("Service onTaskRemoved()", LogType.VERBOSE)
        // Stopping here ends playback when the task is removed, because onDestroy then cleans the
        // player.
        stopSelf()
    }


    /**
     * {@link Service#onBind(Intent)} not implemented
     * The client cannot be bound to the service
     *
     * @param intent The Intent that was used to bind to this service
     * @return irrelevant so always null
     */
    override fun onBind(intent: Intent?): Nothing? = null

    /**
     * Runs the action carried by the intent through {@link AudioPlayerService#handleIntent(Intent)}
     *
     * @param intent service has received
     * @param flags of action required
     * @param startId set by system
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.v(tag, "onStartCommand")
        handleIntent(intent)
        // If the process is killed, the system does not recreate the service; a new start intent
        // is needed.
        return START_NOT_STICKY
    }

    //endregion

    //region AudioPlayerListener interface

    override fun onBuffering() {
        PulsarLog.printLog("Service onBuffering()", LogType.VERBOSE)
        audioPlayer?.let { Pulsar.audioStateInformations.refresh(it.audioState) }
    }

    override fun onBufferingSeeking() {
        PulsarLog.printLog("Service onBufferingSeeking()", LogType.VERBOSE)
        audioPlayer?.let { Pulsar.audioStateInformations.refresh(it.audioState) }
    }

    override fun onPlay() {
        PulsarLog.printLog("Service onPlay()", LogType.VERBOSE)
        // Runs before the final refresh, so a new track's WILL_PLAYING_NEW_TRACK is reported ahead
        // of the player's current state.
        updateLastAudioPlayedId()

        audioPlayer?.let { player ->
            updateNotification(
                mediaSession = player.mediaSession,
                actionIntent = ACTION_PAUSE,
                actionIcon = R.drawable.ic_pause,
                actionTitle = getString(R.string.action_pulsar_pause),
                audio = AudioPlayer.getCurrentAudio()
            )
            Pulsar.audioStateInformations.refresh(player.audioState)
        }
    }

    override fun onPause() {
        PulsarLog.printLog("Service onPause()", LogType.VERBOSE)
        // In unit mode the play button carries ACTION_PLAY_ONE_TRACK. handleIntent resumes the
        // current track through resumeOneTrack when that action comes without a track extra.
        audioPlayer?.let { player ->
            updateNotification(
                mediaSession = player.mediaSession,
                actionIntent = if (Pulsar.isPlayerInUnitMode()) ACTION_PLAY_ONE_TRACK else ACTION_PLAY,
                actionIcon = R.drawable.ic_play,
                actionTitle = getString(R.string.action_pulsar_play),
                audio = AudioPlayer.getCurrentAudio()
            )
            Pulsar.audioStateInformations.refresh(player.audioState)
        }
    }

    override fun onResetAndPause() {
        PulsarLog.printLog("Service onResetAndPause()", LogType.VERBOSE)
        audioPlayer?.let { player ->
            updateNotification(
                mediaSession = player.mediaSession,
                actionIntent = if (Pulsar.isPlayerInUnitMode()) ACTION_PLAY_ONE_TRACK else ACTION_PLAY,
                actionIcon = R.drawable.ic_play,
                actionTitle = getString(R.string.action_pulsar_play),
                audio = AudioPlayer.getCurrentAudio()
            )
            Pulsar.audioStateInformations.refresh(player.audioState)
        }
    }

    override fun onError(errorMessage: String) {
        PulsarLog.printLog("Service onError()", LogType.VERBOSE)
        // The message is reported with ERROR instead of the player's state, and the notification
        // is left unchanged.
        Pulsar.audioStateInformations.refresh(
            State.ERROR,
            errorMessage
        )
    }

    override fun onStop() {
        PulsarLog.printLog("Service onStop()", LogType.VERBOSE)
        audioPlayer?.let { Pulsar.audioStateInformations.refresh(it.audioState) }
        // The refresh happens before clean(), so the final state reaches Pulsar before the service
        // stops itself.
        clean()
    }

    override fun onTrackChanged() {
        PulsarLog.printLog("Service onTrackChanged()", LogType.VERBOSE)
        audioPlayer?.let { player ->
            if (player.lastAudioState == State.PAUSED) {
                updateNotification(
                    mediaSession = player.mediaSession,
                    actionIntent = ACTION_PLAY,
                    actionIcon = R.drawable.ic_play,
                    actionTitle = getString(R.string.action_pulsar_play),
                    audio = AudioPlayer.getCurrentAudio()
                )
            } else {
                // Only a track that is already playing updates the last played id here; otherwise
                // onPlay does it when playback starts.
                if (player.audioState == State.PLAYING) {
                    updateLastAudioPlayedId()
                }
                updateNotification(
                    mediaSession = player.mediaSession,
                    actionIntent = ACTION_PAUSE,
                    actionIcon = R.drawable.ic_pause,
                    actionTitle = getString(R.string.action_pulsar_pause),
                    audio = AudioPlayer.getCurrentAudio()
                )
            }
            Pulsar.audioStateInformations.refresh(player.audioState)
        }
    }

    //endregion

    //region Private methods

    private fun startForeground(notification: Notification) {
        Log.v(tag, "startForeground")
        // The fixed notification id makes each rebuild replace the single foreground notification
        // instead of adding another.
        startForeground(AudioNotificationManager.NOTIFICATION_ID, notification)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent, or one without an action, is ignored.
        val action = intent?.action ?: return

        when (action) {
            ACTION_LOAD -> {
                // No things to do here
            }

            ACTION_PREVIOUS -> {
                PulsarLog.printLog("ACTION_PREVIOUS", LogType.VERBOSE)
                if (audioPlayer != null) {
                    // When previous() returns false, nothing changes. When it returns true, the
                    // notification and state are refreshed through onTrackChanged.
                    if (!audioPlayer!!.previous()) {
                        PulsarLog.printLog("there is no other track before", LogType.INFO)
                        return
                    } else {
                        onTrackChanged()
                    }
                }
            }

            ACTION_PLAY -> {
                PulsarLog.printLog("ACTION_PLAY", LogType.VERBOSE)
                audioPlayer?.play()
            }

            ACTION_PLAY_ONE_TRACK -> {
                PulsarLog.printLog("ACTION_PLAY_ONE_TRACK", LogType.VERBOSE)
                // With a track extra, that track is played and optionally sought. If the extra or
                // the extras are missing, the elvis branch resumes the current track instead.
                intent.extras?.getParcelable<Audio>(EXTRA_TRACK_TO_PLAY_ON_UNIT_MODE)?.also {
                    audioPlayer?.playOneTrack(it)

                    intent.extras?.let { options ->
                        val seekTo = options.getLong(EXTRA_SEEK_POSITION, SEEK_DEFAULT_VALUE)
                        if (seekTo != SEEK_DEFAULT_VALUE) {
                            audioPlayer?.seekTo(seekTo)
                        }
                    }

                } ?: audioPlayer?.resumeOneTrack()
            }

            ACTION_PAUSE -> {
                PulsarLog.printLog("ACTION_PAUSE", LogType.VERBOSE)
                audioPlayer?.pause()
            }

            ACTION_NEXT -> {
                PulsarLog.printLog("ACTION_NEXT", LogType.VERBOSE)
                if (audioPlayer != null) {
                    if (!audioPlayer!!.next()) {
                        PulsarLog.printLog("there is no other track after", LogType.INFO)
                        return
                    } else {
                        onTrackChanged()
                    }
                }
            }

            ACTION_SEEKTO -> {
                PulsarLog.printLog("ACTION_SEEKTO", LogType.VERBOSE)
                intent.extras?.let {
                    // Bundle.getLong returns 0 when the key is absent, so extras without a
                    // position seek to the start.
                    val position = it.getLong(EXTRA_SEEK_POSITION)
                    audioPlayer?.seekTo(position)
                }
            }

            ACTION_STOP -> {
                PulsarLog.printLog("ACTION_STOP", LogType.VERBOSE)
                audioPlayer?.stop()
                // Stops the player, then drops the notification and stops the service. onDestroy
                // later calls audioPlayer.clean().
                clean()
            }

            ACTION_ADD -> {
                PulsarLog.printLog("ACTION_ADD", LogType.VERBOSE)
                intent.extras?.getParcelable<Audio>(EXTRA_TRACK_TO_ADD)?.also {
                    audioPlayer?.addTrack(it)
                }
            }

            ACTION_REMOVE -> {
                PulsarLog.printLog("ACTION_REMOVE", LogType.VERBOSE)
                // An empty or missing id is skipped. A false result from removeTrack is logged as
                // an unknown audio.
                intent.extras?.getString(EXTRA_TRACK_TO_REMOVE_ID, null)?.also {
                    if (it.isNotEmpty()) {
                        if (audioPlayer?.removeTrack(it) == false) {
                            PulsarLog.printLog("This audio doesn't exist", LogType.ERROR)
                        }
                    }
                }
            }

            ACTION_UPDATE -> {
                PulsarLog.printLog("ACTION_UPDATE", LogType.VERBOSE)
                intent.extras?.getParcelable<Audio>(EXTRA_TRACK_TO_UPDATE)?.also {
                    audioPlayer?.updateTrack(it)
                }
            }

            else -> {
                PulsarLog.printLog("Unrecognized action", LogType.ERROR)
            }
        }
    }

    private fun updateNotification(
        mediaSession: MediaSessionCompat,
        actionIntent: String,
        actionIcon: Int,
        actionTitle: String,
        audio: Audio?
    ) {
        // Rebuilds the whole notification when the manager reports that more than title and
        // description must change for this action and last state. A null player or lastAudioState
        // is passed as STOPPED.
        if (audioNotificationManager?.doesAllNotificationDataNeedToBeUpdated(
                actionIntent,
                audioPlayer?.lastAudioState ?: State.STOPPED
            ) == true
        ) {

            val audioPositionInTrackList = AudioPlayer.audioPositionInTrackList
            // No notification is built until the player reports the track's position in the list,
            // which buildNotification requires.
            if (audioPositionInTrackList != null) {
                val notification = audioNotificationManager?.buildNotification(
                    context = applicationContext,
                    mediaSession = mediaSession,
                    notificationIcon = Pulsar.notificationIconResId,
                    notificationPlaceholder = Pulsar.notificationPlaceholderResId,
                    notificationIconColor = Pulsar.notificationIconColor,
                    audio = audio,
                    audioPosition = audioPositionInTrackList,
                    actionIntent = actionIntent,
                    actionIcon = actionIcon,
                    actionTitle = actionTitle
                )

                notification?.let {
                    // Posts the notification and keeps the service in the foreground in one call.
                    startForeground(it)
                }
            }

        } else {
            // Only the title and description of the existing notification are refreshed
            if (audio?.title != null && audio.description != null) {
                // Both title and description must be non-null; otherwise the old text stays.
                audioNotificationManager?.updateTitleAndDescription(
                    applicationContext,
                    audio.title,
                    audio.description
                )
            }
        }
    }

    private fun updateLastAudioPlayedId() {
        val audio = AudioPlayer.getCurrentAudio()

        // Example: ids a then a refresh nothing; a then b, or null then a, each refresh
        // WILL_PLAYING_NEW_TRACK once.
        if (lastAudioPlayedId != audio?.id) {
            Pulsar.audioStateInformations.refresh(State.WILL_PLAYING_NEW_TRACK)
        }

        lastAudioPlayedId = audio?.id
    }

    private fun clean() {
        // Once the manager is null, a callback that arrives before the service is destroyed cannot
        // rebuild the notification.
        audioNotificationManager?.clean(applicationContext)
        audioNotificationManager = null
        stopSelf()
    }

    //endregion

    companion object {
        private const val tag = "AudioPlayerService"

        /**
         * Sentinel meaning no seek was requested for ACTION_PLAY_ONE_TRACK. A caller sending -1
         * gets no seek.
         */
        private const val SEEK_DEFAULT_VALUE = -1.toLong()

        const val ACTION_PLAY = "action_play" // Starts audio playback
        const val ACTION_PAUSE = "action_pause" // Pauses audio playback
        const val ACTION_STOP = "action_stop" // Stops audio playback
        const val ACTION_UPDATE = "action_update" // Updates an audio of the playlist
        const val ACTION_ADD = "action_add" // Adds a new audio to the playlist
        const val ACTION_REMOVE = "action_remove" // Removes an audio from the playlist
        const val ACTION_LOAD = "action_load" // Ignored by the service
        const val ACTION_NEXT = "action_next" // Plays the next item
        const val ACTION_PREVIOUS = "action_previous" // Plays the previous item
        /**
         * Seeks to the position read from EXTRA_SEEK_POSITION.
         */
        const val ACTION_SEEKTO = "action_seekto"
        /**
         * Plays the track in EXTRA_TRACK_TO_PLAY_ON_UNIT_MODE, or resumes the current one when
         * that extra is absent.
         */
        const val ACTION_PLAY_ONE_TRACK = "action_play_one_track"

        const val EXTRA_TRACK_TO_ADD = "track_to_add"
        const val EXTRA_TRACK_TO_UPDATE = "track_to_update"
        /**
         * Holds the track id as a String, while the other track extras carry a parcelable Audio.
         */
        const val EXTRA_TRACK_TO_REMOVE_ID = "track_to_remove_id"
        const val EXTRA_TRACK_TO_PLAY_ON_UNIT_MODE = "track_to_play_on_unit_mode"
        const val EXTRA_SEEK_POSITION = "seek_position"
    }
}
