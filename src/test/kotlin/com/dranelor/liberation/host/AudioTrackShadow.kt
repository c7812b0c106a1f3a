package com.dranelor.liberation.host

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack

/**
 * The host's sound output: like the phone's, a playing track consumes its frames at its sample rate, so a
 * player's position moves with the (Robolectric) clock and pauses with the track. Robolectric's own reports
 * every written frame as played at once, which runs a whole file through in a moment.
 */
@Implements(AudioTrack::class)
class AudioTrackShadow : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack

    /** Frames played before the last play(); the clock's time of that play(), or -1 while not playing. */
    private var played = 0L
    private var since = -1L

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val elapsed = if (since < 0) 0L else (SystemClock.uptimeMillis() - since) * track.sampleRate / 1000
        return minOf(super.getPlaybackHeadPosition().toLong(), played + elapsed).toInt()
    }

    @Implementation
    override fun play() {
        super.play()
        if (since < 0) since = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun pause() {
        played = getPlaybackHeadPosition().toLong()
        since = -1
        Shadow.directlyOn<Any, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        played = 0
        if (since >= 0) since = SystemClock.uptimeMillis()
    }
}
