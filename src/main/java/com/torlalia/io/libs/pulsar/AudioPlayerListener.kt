package com.torlalia.io.libs.pulsar

/**
 * Player state callbacks; AudioPlayerService implements them to refresh the shared audio state and
 * the notification.
 */
interface AudioPlayerListener {

    // Called when audio player changes its state to buffering
    fun onBuffering()

    // Called when audio player changes its state to buffering seeking
    fun onBufferingSeeking()

    // Called when audio player changes its state to play
    fun onPlay()

    // Called when audio player changes its state to pause
    fun onPause()

    // Called when audio player changes its state to reset and pause
    fun onResetAndPause()

    // Called when audio player changes its state to error
    fun onError(errorMessage: String)

    // Called when audio player changes its state to stop
    fun onStop()

    // Called when the current track changes
    fun onTrackChanged()
}
