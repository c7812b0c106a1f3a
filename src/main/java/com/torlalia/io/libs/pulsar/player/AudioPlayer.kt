/*
 * Plays audio through one ExoPlayer-based player kept in the companion object, either as a
 * concatenated track list or as a single track ("unit mode"). The player is tied to audio focus, a
 * media session, a headset-unplug receiver and a Wi-Fi lock. Each track-list entry carries its
 * Audio as the media item's tag, and edits to the list refresh Pulsar.audioTrackListState once
 * they complete. Every start of playback goes through handleFocusGain, which calls doPlay only
 * after permanent focus is granted. Unit mode is detected by the loaded source being a
 * ProgressiveMediaSource; playOneTrack saves the list position so that play() can return to it.
 * clean() releases the player, the receiver and the session.
 */
package com.torlalia.io.libs.pulsar.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.torlalia.io.libs.pulsar.AudioFocusHandler
import com.torlalia.io.libs.pulsar.AudioPlayerListener
import com.torlalia.io.libs.pulsar.AudioPositionInTrackList
import com.torlalia.io.libs.pulsar.LogType
import com.torlalia.io.libs.pulsar.Pulsar
import com.torlalia.io.libs.pulsar.PulsarLog
import com.torlalia.io.libs.pulsar.State
import com.torlalia.io.libs.pulsar.models.Audio
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Audio a source was built with (see getMediaSource), carried as its media item's tag.
 */
private val MediaSource.tag: Any? get() = mediaItem.localConfiguration?.tag

class AudioPlayer(context: Context, val audioPlayerListener: AudioPlayerListener) : AudioManager.OnAudioFocusChangeListener {

    private val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val receiverContext = context

    var lastAudioState = State.STOPPED
    /**
     * Every assignment, even of the same value, first copies the old value into lastAudioState;
     * for example, going from STOPPED to PLAYING leaves lastAudioState as STOPPED.
     */
    var audioState = State.STOPPED
        set(value) {
            lastAudioState = audioState
            field = value
        }

    val playbackStateBuilder = PlaybackStateCompat.Builder()
    /**
     * Set to true by doSeekTo just before the player is asked to seek.
     */
    var isSeeking = AtomicBoolean(false)
    var mediaSession = MediaSessionCompat(context, "MediaSessionCompat", null, null)
    val handler = Handler()
    private val audioFocusHandler = AudioFocusHandler(audioManager, this)
    val intervalPositionRefresh = 50L
    /**
     * Once posted, it reposts itself every intervalPositionRefresh ms (about 20 times a second)
     * until it is removed from handler.
     */
    val audioPositionRunnable = object : Runnable {
        override fun run() {
            updateAudioPosition()
            handler.postDelayed(this, intervalPositionRefresh)
        }
    }

    private val headsetPlugReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == ACTION_HEADSET_PLUG) {
                // A missing extra gives -1, so only an explicit unplugged state (0) can pause, and
                // only while playing.
                val headSetStateNumber = intent.getIntExtra(HEADSET_STATE_NAME, -1)
                if (headSetStateNumber == HEADSET_STATE_UNPLUGGED && audioState.isStatePlaying()) {
                    pause()
                }
            }
        }
    }

    private val eventListener = PlayerEventListener(this)
    /**
     * Each callback acts only from the matching state: onPlay only when PAUSED, onPause only when
     * PLAYING. onStop always stops.
     */
    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {

        override fun onPlay() {
            if (audioState == State.PAUSED) {
                play()
            }
        }

        override fun onPause() {
            if (audioState == State.PLAYING) {
                pause()
            }
        }

        override fun onStop() {
            stop()
        }
    }

    /**
     * A high-performance Wi-Fi lock is held only while playing: doPlay acquires it, and doPause or
     * doStop release it.
     */
    private val wifiLock = (context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, WIFI_LOCK_TAG)
    private val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.torlalia.io.libs.pulsar"))
    private val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()

    /**
     * Non-null only while an asynchronous removal started by removeTrack is pending; the
     * completion callback clears it.
     */
    var trackToRemoveId: String? = null

    init {
        // Registered on the given context, which is kept as receiverContext so clean() can
        // unregister on the same one.
        context.registerReceiver(headsetPlugReceiver, IntentFilter(ACTION_HEADSET_PLUG))
        mediaSession.apply {
            isActive = true
            // The session starts out paused, with unknown position -1 and speed 0.
            setPlaybackState(
                    playbackStateBuilder
                            .setState(PlaybackStateCompat.STATE_PAUSED, -1, 0f)
                            .setActions(SUPPORTED_ACTIONS)
                            .build()
            )
            setCallback(mediaSessionCallback)
        }

        // Each construction replaces the shared companion player.
        mediaPlayer = CustomExoPlayer(context)
        mediaPlayer!!.addListener(eventListener)
    }

    fun getCurrentPosition() : Int {
        // The position in milliseconds is truncated to Int, and 0 is returned when there is no
        // player.
        return mediaPlayer?.currentPosition?.toInt() ?: 0
    }

    override fun onAudioFocusChange(focusChange: Int) {
        Log.d("test", "In onAudioFocusChange (${toString().substringAfterLast("@")}), focus changed to = $focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> handleFocusGain()
            // Transient losses, including duckable ones, pause but keep the focus request, so a
            // later AUDIOFOCUS_GAIN resumes playback through handleFocusGain.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pauseWithoutAbandonFocus()
            AudioManager.AUDIOFOCUS_LOSS -> pause()
        }
    }

    private fun handleFocusGain() {
        // Playback starts only if the permanent focus request is granted; otherwise nothing plays.
        if (audioFocusHandler.requestPermanentAudioFocus()) {
            doPlay()
        }
    }

    fun play() {
        PulsarLog.printLog("play()", LogType.VERBOSE)
        // The second argument is true only when the player is currently holding a single track,
        // that is, when returning from unit mode.
        mediaPlayer?.prepare(trackListMediaSource, isPlayerInUnitMode, true)
        // Return to the track list entry that was playing before a single track was started
        lastAudioIdBeforeStartingUnitMode?.let {
            val index = getIndexOf(it)
            // If the saved track has left the list, playback falls back to window 0 at position 0.
            // Example: a saved id now at index 2 with a saved position of 30000 gives seekTo(2,
            // 30000).
            mediaPlayer?.seekTo(index ?: 0, if (index != null) lastAudioPositionBeforeStartingUnitMode ?: 0L else 0L)
        }

        // Cleared so that later play() calls do not jump back again.
        lastAudioIdBeforeStartingUnitMode = null
        lastAudioPositionBeforeStartingUnitMode = null
        handleFocusGain()
    }

    fun playOneTrack(audio: Audio) {
        val newMediaSource = getMediaSource(audio)
        // This is null when the loaded source carries no Audio tag, such as the concatenated list.
        val lastPlayedAudioId = (mediaPlayer?.mediaSource?.tag as? Audio)?.id
        // The list position is saved only when leaving list mode, so playing two single tracks in
        // a row keeps the original list position.
        if (!isPlayerInUnitMode) {
            lastAudioIdBeforeStartingUnitMode = getCurrentAudio()?.id
            lastAudioPositionBeforeStartingUnitMode = mediaPlayer?.currentPosition
        }

        // The position resets unless the same audio is already loaded as the single track, so
        // replaying it continues where it was.
        prepareOneTrack(newMediaSource, (lastPlayedAudioId == null || lastPlayedAudioId != audio.id))
        handleFocusGain()
    }

    fun resumeOneTrack() {
        // This has an effect only when a single track is loaded.
        if (isPlayerInUnitMode) {
            handleFocusGain()
        }
    }

    fun pause() {
        PulsarLog.printLog("pause()", LogType.VERBOSE)
        audioFocusHandler.abandonAudioFocus()
        doPause()
    }

    private fun pauseWithoutAbandonFocus() {
        PulsarLog.printLog("pause()", LogType.VERBOSE)
        doPause()
    }

    fun stop() {
        PulsarLog.printLog("stop()", LogType.VERBOSE)
        audioFocusHandler.abandonAudioFocus()
        doStop()
    }

    /**
     * Returns whether the player actually moved; false when there is no player or no previous
     * entry.
     */
    fun previous(): Boolean {
        if (mediaPlayer?.hasPrevious() == true) {
            mediaPlayer?.previous()
            return true
        }
        return false
    }

    fun next(): Boolean {
        if (mediaPlayer?.hasNext() == true) {
            mediaPlayer?.next()
            return true
        }
        return false
    }

    /**
     * Goes to the start of the first window and pauses without touching audio focus.
     */
    fun resetPositionAndPause() {
        mediaPlayer?.seekTo(0, 0L)
        doPause()
    }

    fun seekTo(positionInMilisecond: Long) {
        PulsarLog.printLog("seekTo()", LogType.VERBOSE)
        doSeekTo(positionInMilisecond)
    }

    /**
     * Tracks with a negative positionInTrackList are ignored. The others are inserted in order of
     * positionInTrackList, and the listeners are refreshed on completion.
     */
    fun addTrack(audioToAdd: Audio) {
        if (audioToAdd.positionInTrackList < 0) {
            return
        }
        val mediaSource = getMediaSource(audioToAdd)
        addTrackInGoodPosition(audioToAdd.positionInTrackList, mediaSource, Handler(), Runnable { Pulsar.audioTrackListState.refresh(getTrackList()) })
    }

    fun updateTrack(audioToAdd: Audio) {
        if (audioToAdd.positionInTrackList < 0) {
            return
        }
        val mediaSource = getMediaSource(audioToAdd)
        updateTrack(audioToAdd.id, mediaSource, Handler(), Runnable { Pulsar.audioTrackListState.refresh(getTrackList()) })
    }

    /**
     * This is a linear scan that removes only the first match. It returns true as soon as the
     * removal is queued, before the callback runs.
     */
    fun removeTrack(trackToRemoveId: String) : Boolean {
        for (i in 0 until trackListMediaSource.size) {
            if (getAudioFromTag(i).id == trackToRemoveId) {
                this.trackToRemoveId = trackToRemoveId
                trackListMediaSource.removeMediaSource(i, Handler()) {
                    this.trackToRemoveId = null
                    Pulsar.audioTrackListState.refresh(getTrackList())
                }
                return true
            }
        }
        return false
    }

    /**
     * Focus is abandoned and the player stopped before it is released; the receiver and the
     * session are freed after that.
     */
    fun clean() {
        PulsarLog.printLog("clean", LogType.VERBOSE)
        audioFocusHandler.abandonAudioFocus()
        doStop()
        doRelease()
        receiverContext.unregisterReceiver(headsetPlugReceiver)
        mediaSession.release()
    }

    fun updateAudioPosition() {
        Pulsar.audioPositionInformations.refresh(getCurrentPosition())
    }

    private fun doPlay() {
        PulsarLog.printLog("doPlay()", LogType.VERBOSE)
        mediaPlayer?.playWhenReady = true

        // WifiLock is reference-counted by default, so the isHeld checks keep acquires and
        // releases paired one to one.
        if (!wifiLock.isHeld) {
            wifiLock.acquire()
        }
    }

    private fun doPause() {
        PulsarLog.printLog("doPause()", LogType.VERBOSE)
        mediaPlayer?.playWhenReady = false
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    private fun doStop() {
        PulsarLog.printLog("doStop()", LogType.VERBOSE)
        mediaPlayer?.stop()
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
        // A stop publishes position 0 and drops any saved list position.
        Pulsar.audioPositionInformations.refresh(0)

        lastAudioIdBeforeStartingUnitMode = null
        lastAudioPositionBeforeStartingUnitMode = null
    }

    private fun doSeekTo(positionInMillisecond: Long) {
        // The target position is published immediately, without waiting for the player to report
        // it.
        Pulsar.audioPositionInformations.refresh(positionInMillisecond.toInt())
        isSeeking.set(true)
        mediaPlayer?.seekTo(positionInMillisecond)
    }

    private fun prepareOneTrack(mediaSource: ProgressiveMediaSource, resetPosition: Boolean) {
        mediaPlayer?.prepare(mediaSource, resetPosition, true)
    }

    private fun getMediaSource(audio: Audio): ProgressiveMediaSource {
        // The Audio is stored as the tag so that getTrackList, getIndexOf and getCurrentAudio can
        // recover it from the source.
        return ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.Builder().setUri(audio.streamUri).setTag(audio).build())
    }

    private fun getIndexOf(audioId: String) : Int? {
        for (i in 0 until trackListMediaSource.size) {
            // Returns the first index whose tagged Audio has this id, or null if there is none.
            if (trackListMediaSource.getMediaSource(i).tag.let { (it as? Audio)?.id } == audioId) {
                return i
            }
        }
        return null
    }

    private fun doRelease() {
        PulsarLog.printLog("doRelease()", LogType.VERBOSE)
        mediaPlayer?.release()
    }

    private fun getAudioFromTag(i: Int): Audio {
        // The cast is unchecked, so every list entry must have been built by getMediaSource.
        return trackListMediaSource.getMediaSource(i).tag as Audio
    }

    /**
     * Inserts before the first entry with a strictly larger positionInTrackList, otherwise
     * appends. With positions [1,3,5], adding 4 or 3 goes to index 2, and adding 7 is appended.
     */
    private fun addTrackInGoodPosition(positionInTrackList: Int, mediaSource: ProgressiveMediaSource, handler: Handler, onCompletionAction: Runnable) {
        for (i in 0 until trackListMediaSource.size) {
            if (positionInTrackList < getAudioFromTag(i).positionInTrackList) {
                trackListMediaSource.addMediaSource(i, mediaSource, handler, onCompletionAction)
                return
            }
        }
        trackListMediaSource.addMediaSource(mediaSource, handler, onCompletionAction)
    }

    /**
     * First, if the single loaded track has this id, it is reprepared with the new source without
     * resetting the position, resuming if it was playing. Because that leaves the player in unit
     * mode, the list phase below then replaces the entry at the same index without pausing or
     * replaying.
     */
    private fun updateTrack(audioId: String, mediaSource: ProgressiveMediaSource, handler: Handler, onCompletionAction: Runnable) {
        val mediaSourceCurrentPlaying = mediaPlayer?.mediaSource as? ProgressiveMediaSource
        if (mediaSourceCurrentPlaying?.tag?.let {it as? Audio}?.id == audioId) {
            var isPlaying = false
            if (getCurrentAudio()?.id == audioId && mediaPlayer?.isPlaying == true) {
                pause()
                isPlaying = true
            }
            prepareOneTrack(mediaSource, false)
            if (isPlaying) {
                handleFocusGain()
            }
        }

        for (i in 0 until trackListMediaSource.size) {
            if (audioId == getAudioFromTag(i).id) {
                var isPlaying = false
                // In list mode, playback is paused before the swap and restarted with play(),
                // which reprepares the list without resetting the position.
                if (getCurrentAudio()?.id == audioId && !isPlayerInUnitMode && mediaPlayer?.isPlaying == true) {
                    pause()
                    isPlaying = true
                }

                trackListMediaSource.apply {
                    removeMediaSource(i)
                    addMediaSource(i, mediaSource, handler, onCompletionAction)
                }

                if (isPlaying) {
                    play()
                }
                return
            }
        }
    }

    companion object {
        const val HEADSET_STATE_NAME = "state"
        const val HEADSET_STATE_UNPLUGGED = 0
        const val HEADSET_STATE_PLUGGED = 1
        private const val ACTION_HEADSET_PLUG = "android.intent.action.HEADSET_PLUG"
        private const val WIFI_LOCK_TAG = "audioPlayerManagerWifiLock"


        /**
         * These values are shared by all instances and outlive any single AudioPlayer.
         */
        internal var mediaPlayer: CustomExoPlayer? = null
        private var lastAudioIdBeforeStartingUnitMode: String? = null
        private var lastAudioPositionBeforeStartingUnitMode: Long? = null

        private var trackListMediaSource = ConcatenatingMediaSource()

        val SUPPORTED_ACTIONS = (
                PlaybackStateCompat.ACTION_PLAY
                        or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_PLAY_PAUSE)

        fun getTrackList(): ArrayList<Audio> {
            val trackList = arrayListOf<Audio>()
            for (i in 0 until trackListMediaSource.size) {
                trackList.add(trackListMediaSource.getMediaSource(i).tag as Audio)
            }
            return trackList
        }

        fun getCurrentAudio(): Audio? {
            if (mediaPlayer != null) {
                mediaPlayer!!.apply {
                    val currentWindowIndex = currentWindowIndex
                    // A single loaded track takes precedence; otherwise this is the list entry at
                    // the current window, or null if the index is out of range.
                    return (mediaSource as? ProgressiveMediaSource)?.tag?.let { (it as? Audio) }
                            ?: getTrackList().getOrNull(currentWindowIndex)
                }
            }
            return null
        }

        /**
         * True only while the loaded source is a lone track rather than the concatenation.
         */
        val isPlayerInUnitMode: Boolean get() = mediaPlayer?.mediaSource is ProgressiveMediaSource

        /**
         * Null without a player. For example, an entry with both a next and a previous entry gives
         * BETWEEN_FIRST_AND_LAST, and a lone entry gives FIRST_AND_LAST.
         */
        val audioPositionInTrackList: AudioPositionInTrackList? get() = mediaPlayer?.run {
            when {
                hasNext() && hasPrevious() -> AudioPositionInTrackList.BETWEEN_FIRST_AND_LAST
                hasNext() -> AudioPositionInTrackList.FIRST
                hasPrevious() -> AudioPositionInTrackList.LAST
                else -> AudioPositionInTrackList.FIRST_AND_LAST
            }
        }

        fun removeAllTrack() {
            // An empty list returns early, so no refresh is published.
            if (trackListMediaSource.size < 1) {
                return
            }
            trackListMediaSource.removeMediaSourceRange(
                    0,
                    trackListMediaSource.size,
                    Handler()
            ) {
                // Listeners receive an empty list only after the removal completes.
                Pulsar.audioTrackListState.refresh(arrayListOf())
            }
        }
    }
}
