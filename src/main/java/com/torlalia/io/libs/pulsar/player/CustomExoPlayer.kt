package com.torlalia.io.libs.pulsar.player

import android.content.Context

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util

/**
 * Player that keeps a reference to the MediaSource it was last prepared with
 * @see com.google.android.exoplayer2.SimpleExoPlayer
 */
internal class CustomExoPlayer(context: Context)
    : SimpleExoPlayer(context,
      DefaultRenderersFactory(context),
      DefaultTrackSelector(context),
      DefaultMediaSourceFactory(context),
      DefaultLoadControl(),
      DefaultBandwidthMeter.getSingletonInstance(context),
      DefaultAnalyticsCollector(Clock.DEFAULT), true, Clock.DEFAULT, Util.getCurrentOrMainLooper()) {

  /**
   * Its setter has its own JVM name, as the player's setMediaSource(MediaSource) has the same signature.
   */
  var mediaSource: MediaSource? = null
    @JvmName("setPreparedMediaSource") set

  override fun prepare(mediaSource: MediaSource, resetPosition: Boolean, resetState: Boolean) {
    // Recorded before delegating, so mediaSource always matches the last source passed to prepare.
    this.mediaSource = mediaSource
    super.prepare(mediaSource, resetPosition, resetState)
  }

  fun stop(reset: Boolean) {
    super.stop()
    // Only a resetting stop drops the reference, and the player's media with it, as stop(true)
    // did; a plain stop keeps the prepared source.
    if (reset) {
      clearMediaItems()
      mediaSource = null
    }
  }

  override fun release() {
    super.release()
    // After release no source is held; the check only skips a redundant write.
    if (mediaSource != null) {
      mediaSource = null
    }
  }
}
