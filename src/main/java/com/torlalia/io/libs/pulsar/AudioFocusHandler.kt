/*
 * Requests and releases audio focus through AudioManager. On Android O and later it uses an
 * AudioFocusRequest built once in init; below O it uses the stream-based calls with the listener.
 * requestPermanentAudioFocus and abandonAudioFocus share the hasAudioFocus flag, so a request
 * while focus is held, or an abandon while it is not, returns true without calling the system.
 */
package com.torlalia.io.libs.pulsar

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

class AudioFocusHandler(
    private val audioManager: AudioManager,
    private val audioFocusListener: AudioManager.OnAudioFocusChangeListener
) {
    /**
     * Set only when the system grants focus and cleared only after the system confirms the
     * abandon.
     */
    private var hasAudioFocus = false

    private var audioFocusRequest: AudioFocusRequest? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

            // AUDIOFOCUS_GAIN asks for focus of unknown length. setWillPauseWhenDucked(true) makes
            // the system send a duck event to the listener instead of lowering the volume itself.
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                setAudioAttributes(audioAttributes)
                setWillPauseWhenDucked(true)
                setOnAudioFocusChangeListener(audioFocusListener)
                build()
            }
        }
    }

    fun requestPermanentAudioFocus(): Boolean {
        if (hasAudioFocus) {
            return true
        }

        val result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(
                audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } else {
            if (audioFocusRequest == null) {
                false
            } else {
                audioManager.requestAudioFocus(audioFocusRequest!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            }
        }

        if (result) {
            hasAudioFocus = true
        }

        return result
    }

    fun abandonAudioFocus(): Boolean {
        if (hasAudioFocus) {
            val result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocus(audioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            } else {
                if (audioFocusRequest == null) {
                    false
                } else {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                }
            }

            if (result) {
                hasAudioFocus = false
            }

            return result
        }

        // No focus is held, so there is nothing to release and success is reported.
        return true
    }
}
