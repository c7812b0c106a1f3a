/*
 * Turns ExoPlayer callbacks into updates on the owning AudioPlayer: its audioState, its
 * audioPlayerListener callbacks and its MediaSession playback state and duration metadata. Track
 * changes and player-state changes run through onTracksChanged and handlePlayerState. Each branch
 * there sets a state, notifies the listener, refreshes duration metadata through
 * updateMediaSessionDurationMetaData and publishes a PlaybackStateCompat built by
 * buildPlaybackState. The position runnable on audioPlayer.handler is posted only when playback
 * starts. The idle, paused and reset-and-pause branches remove it, so new branches must keep that
 * pairing.
 */
package com.torlalia.io.libs.pulsar.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.torlalia.io.libs.pulsar.LogType
import com.torlalia.io.libs.pulsar.Pulsar
import com.torlalia.io.libs.pulsar.PulsarLog
import com.torlalia.io.libs.pulsar.State
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks

/**
 * ExoPlayer event listener delegate
 *
 * @param audioPlayer The player that creates our listener
 * @see com.google.android.exoplayer2.Player.Listener
 */
internal class PlayerEventListener(private val audioPlayer: AudioPlayer) : Player.Listener {

  override fun onTracksChanged(tracks: Tracks) {
    PulsarLog.printLog("onTracksChanged()", LogType.VERBOSE)

    audioPlayer.audioPlayerListener.onTrackChanged()

    // A track change always publishes STATE_PLAYING at speed 1, whatever playWhenReady is, and the
    // position defaults to the player's current position.
    audioPlayer.mediaSession.setPlaybackState(buildPlaybackState(state = PlaybackStateCompat.STATE_PLAYING, playbackSpeed = 1f))

    updateMediaSessionDurationMetaData()
  }

  override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    handlePlayerState(playbackState, playWhenReady)
  }

  override fun onPlayerError(error: PlaybackException) {
    PulsarLog.printLog("Player error message : ${error.message}", LogType.ERROR)
    // The error is only logged and forwarded; audioState and the session state stay as they were.
    audioPlayer.audioPlayerListener.onError("Player error message : ${error.message}")
  }

  /**
   * These callbacks are deliberately left empty, so timeline, speed and repeat-mode changes never
   * reach the session.
   */
  override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
  override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
  override fun onPositionDiscontinuity(reason: Int) {
    // Only seek adjustments and automatic transitions to the next period refresh TRACK_CHANGED;
    // other reasons, such as a plain seek, change nothing.
    if (reason == Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT || reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
      Pulsar.audioStateInformations.refresh(State.TRACK_CHANGED)
    }
  }
  override fun onRepeatModeChanged(repeatMode: Int) {}

  /**
   * Handle every state change returned by the player
   *
   * @param playbackState The state of the player
   * @param playWhenReady Whether playback proceeds once the player is ready
   */
  private fun handlePlayerState(playbackState: Int, playWhenReady: Boolean) {
    when (playbackState) {
      // Idle is reported to the session and the listener as a pause, and position updates stop.
      Player.STATE_IDLE -> {
        PulsarLog.printLog("onPlayerStateChanged() playbackState : STATE_IDLE", LogType.VERBOSE)
        audioPlayer.audioState = State.PAUSED
        updateMediaSessionDurationMetaData()

        audioPlayer.mediaSession.setPlaybackState(buildPlaybackState(state = PlaybackStateCompat.STATE_PAUSED, playbackSpeed = 0f))
        audioPlayer.audioPlayerListener.onPause()
        audioPlayer.handler.removeCallbacks(audioPlayer.audioPositionRunnable)
      }

      Player.STATE_BUFFERING -> {
        PulsarLog.printLog("onPlayerStateChanged() playbackState : STATE_BUFFERING", LogType.VERBOSE)
        // compareAndSet reads and clears the seeking flag in one step, so only the first buffering
        // after a seek reports BUFFERING_SEEKING. Any later buffering, until the next seek sets
        // the flag again, reports plain BUFFERING.
        if (audioPlayer.isSeeking.compareAndSet(true, false)) {
          audioPlayer.audioState = State.BUFFERING_SEEKING
          audioPlayer.audioPlayerListener.onBufferingSeeking()
        } else {
          audioPlayer.audioState = State.BUFFERING
          audioPlayer.audioPlayerListener.onBuffering()
        }
        updateMediaSessionDurationMetaData()
        audioPlayer.mediaSession.setPlaybackState(buildPlaybackState(state = PlaybackStateCompat.STATE_BUFFERING, playbackSpeed = 0f))
      }

      Player.STATE_READY -> {
        if (playWhenReady) {
          PulsarLog.printLog("onPlayerStateChanged() playbackState : STATE_READY, playWhenReady = true", LogType.VERBOSE)
          audioPlayer.audioState = State.PLAYING
          audioPlayer.audioPlayerListener.onPlay()
          updateMediaSessionDurationMetaData()

          audioPlayer.mediaSession.setPlaybackState(buildPlaybackState(state = PlaybackStateCompat.STATE_PLAYING, playbackSpeed = 1f))

          // The runnable is posted with intervalPositionRefresh as its delay. Every non-playing
          // branch calls removeCallbacks on the same runnable.
          audioPlayer.handler.postDelayed(audioPlayer.audioPositionRunnable, audioPlayer.intervalPositionRefresh)

        } else  {
          PulsarLog.printLog("onPlayerStateChanged() playbackState : STATE_READY, playWhenReady = false", LogType.VERBOSE)
          audioPlayer.audioState = State.PAUSED
          updateMediaSessionDurationMetaData()

          audioPlayer.mediaSession.setPlaybackState(buildPlaybackState(state = PlaybackStateCompat.STATE_PAUSED, playbackSpeed = 0f))
          audioPlayer.audioPlayerListener.onPause()
          audioPlayer.handler.removeCallbacks(audioPlayer.audioPositionRunnable)
        }
      }

      Player.STATE_ENDED -> {
        val trackListSize = Pulsar.getTrackList().size

        // True means the playlist has not run out, so the player resets to the start and pauses
        // instead of stopping. For example, unit mode always stops, and a list of 3 tracks resets
        // and pauses. With a single track, it resets and pauses only when trackToRemoveId is set
        // and differs from the current audio's id. A null trackToRemoveId, or one equal to the
        // current id, stops.
        val isNotPlayListEnds =
        when {
          Pulsar.isPlayerInUnitMode() -> false

          trackListSize > 1 -> true

          trackListSize == 1 && audioPlayer.trackToRemoveId != null && audioPlayer.trackToRemoveId != Pulsar.getCurrentAudio()?.id -> true

          else -> false
        }

        if (!isNotPlayListEnds) {
          audioPlayer.audioState = State.STOPPED
          updateMediaSessionDurationMetaData()

          audioPlayer.mediaSession.setPlaybackState(buildPlaybackState(state = PlaybackStateCompat.STATE_STOPPED, playbackSpeed = 0f))
          audioPlayer.audioPlayerListener.onStop()
        } else {
          audioPlayer.resetPositionAndPause()
          audioPlayer.audioState = State.PAUSED
          updateMediaSessionDurationMetaData()

          audioPlayer.mediaSession.setPlaybackState(buildPlaybackState(state = PlaybackStateCompat.STATE_PAUSED, playbackSpeed = 0f))
          audioPlayer.audioPlayerListener.onResetAndPause()
          audioPlayer.handler.removeCallbacks(audioPlayer.audioPositionRunnable)
        }
      }
    }
  }

  /**
   * Update the MediaSession metadata with the current player duration
   *
   * @see AudioPlayer
   */
  private fun updateMediaSessionDurationMetaData() {
    val metadataBuilder = MediaMetadataCompat.Builder()
    // This reads the shared AudioPlayer.mediaPlayer, not the audioPlayer instance. When that
    // player is null, the duration is written as -1.
    AudioPlayer.mediaPlayer?.apply {
      metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
    } ?: run {
      metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1)
    }

    // A fresh builder is used on each call, so the metadata set here carries only the duration key
    // and replaces what the session held before.
    audioPlayer.mediaSession.setMetadata(metadataBuilder.build())
  }

  /**
   * Set the current capabilities available on the session
   *
   * @param builder The builder instance
   * @param state The state of the session
   * @param position The position that will be set
   * @param playbackSpeed The speed that will be set
   * @see AudioPlayer
   * @see PlaybackStateCompat.Builder
   */
  private fun buildPlaybackState(
      builder: PlaybackStateCompat.Builder = audioPlayer.playbackStateBuilder,
      @PlaybackStateCompat.State state: Int,
      position: Long = audioPlayer.getCurrentPosition().toLong(),
      playbackSpeed: Float): PlaybackStateCompat {

    // By default this reuses audioPlayer's shared builder, so any field set earlier and not
    // overwritten here carries over. The actions are always AudioPlayer.SUPPORTED_ACTIONS,
    // whatever the state.
    return builder.setState(state, position, playbackSpeed).setActions(AudioPlayer.SUPPORTED_ACTIONS).build()
  }
}
