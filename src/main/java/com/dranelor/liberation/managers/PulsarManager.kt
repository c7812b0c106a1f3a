/*
 * Wraps the Pulsar player singleton by forwarding playback, seeking and observer registration to
 * it. It records the id of the last track started so canPlayAudio can tell whether a request
 * targets the audio already playing. It also exposes a LiveEvent that isPlayerHidden() posts true
 * to.
 */
package com.dranelor.liberation.managers

import com.torlalia.io.libs.pulsar.Pulsar
import com.torlalia.io.libs.pulsar.State
import com.torlalia.io.libs.pulsar.models.Audio
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.models.Podcast
import java.util.Observer

object PulsarManager {

    @Volatile
    var lastAudioPlayedId: String? = null
        private set
    private val isPlayerFragmentHidden: LiveEvent<Boolean> = LiveEvent()

    /**
     * True for TRACK_CHANGED, PAUSED or STOPPED, or while PLAYING an id other than
     * lastAudioPlayedId. Playing "a" and asking for "a" gives false, and so does any other state
     * such as BUFFERING.
     */
    fun canPlayAudio(id: String): Boolean =
        Pulsar.audioStateInformations.state == State.TRACK_CHANGED ||
                Pulsar.audioStateInformations.state == State.PAUSED ||
                Pulsar.audioStateInformations.state == State.STOPPED ||
                (Pulsar.audioStateInformations.state == State.PLAYING && lastAudioPlayedId != id)

    val currentPodcast: Audio?
        get() = Pulsar.getCurrentAudio()

    fun isPlayerFragmentHidden(): LiveEvent<Boolean> = isPlayerFragmentHidden

    fun isPlayerHidden() {
        isPlayerFragmentHidden.postValue(true)
    }

    fun isPlayingPodcast(podcast: Podcast?): Boolean =
        Pulsar.audioStateInformations.state == State.PLAYING &&
                Pulsar.getCurrentAudio()?.id == podcast?.id

    fun pause() {
        Pulsar.pause()
    }

    fun playOneTrack(audio: Audio, startPositionInMilliSeconds: Long) {
        // Recorded before the track is handed to Pulsar, so canPlayAudio already compares against
        // the new id.
        lastAudioPlayedId = audio.id
        Pulsar.playOneTrack(audio = audio, startPositionInMilisecond = startPositionInMilliSeconds)
    }

    fun seekTo(userSelectedPosition: Long) {
        Pulsar.seekTo(userSelectedPosition)
    }

    fun setLastAudioPlayedId(lastAudioPlayedId: String?) {
        this.lastAudioPlayedId = lastAudioPlayedId
    }

    fun subscribeAudioPositionPulsar(observer: Observer) {
        Pulsar.audioPositionInformations.addObserver(observer)
    }

    fun subscribePulsar(observer: Observer) {
        // The same observer gets both state and position notifications, so it must tell them apart
        // by the arg it receives. Only unsubscribePulsar removes it from both.
        Pulsar.audioStateInformations.addObserver(observer)
        Pulsar.audioPositionInformations.addObserver(observer)
    }

    fun unsubscribeAudioPositionPulsar(observer: Observer) {
        Pulsar.audioPositionInformations.deleteObserver(observer)
    }

    fun unsubscribePulsar(observer: Observer) {
        Pulsar.audioStateInformations.deleteObserver(observer)
        Pulsar.audioPositionInformations.deleteObserver(observer)
    }
}
