package com.torlalia.io.libs.pulsar.player

import android.content.Context

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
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
      DefaultLoadControl(),
      DefaultBandwidthMeter.getSingletonInstance(context),
      AnalyticsCollector(Clock.DEFAULT), Clock.DEFAULT, Util.getLooper()) {

  var mediaSource: MediaSource? = null

  override fun prepare(mediaSource: MediaSource, resetPosition: Boolean, resetState: Boolean) {
    // Recorded before delegating, so mediaSource always matches the last source passed to prepare.
    this.mediaSource = mediaSource
    super.prepare(mediaSource, resetPosition, resetState)
  }

  override fun stop(reset: Boolean) {
    super.stop(reset)
    // Only a resetting stop drops the reference; a plain stop keeps the prepared source.
    if (reset) {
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
