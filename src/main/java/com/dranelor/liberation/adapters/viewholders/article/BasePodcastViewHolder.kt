/*
 * Shows a podcast player inside an article item and keeps its play button in step with the shared
 * Pulsar audio player. A subclass calls initPodcastView, which takes the first podcast, saves it
 * and wires the player; the click handler then starts playback, pauses or opens the paywall. While
 * this holder is subscribed to PulsarManager, update receives player events and redraws the button
 * through updateUIPlayer. The podcast field links the click handler and update, so update can tell
 * whether the audio now playing is still this holder's.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import androidx.core.view.ViewCompat
import com.torlalia.io.libs.pulsar.State
import com.torlalia.io.libs.pulsar.models.AudioPositionInformations
import com.torlalia.io.libs.pulsar.models.AudioStateInformations
import com.google.android.material.snackbar.Snackbar
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.managers.PodcastManager
import com.dranelor.liberation.managers.PulsarManager
import com.dranelor.liberation.models.Podcast

import java.util.Observable
import java.util.Observer

/**
 * Base class to be used by all the view holders showing podcasts
 */
abstract class BasePodcastViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView), Observer {
    /**
     * Set by initPodcastPlayer; update compares its id with the last audio played to decide
     * whether this holder still follows the player.
     */
    var podcast: Podcast? = null
    private val btnPlay: ImageView = ViewCompat.requireViewById<ImageView>(itemView, R.id.btnPlay)
    private val pbPlay: ProgressBar = ViewCompat.requireViewById<ProgressBar>(itemView, R.id.pbPlayer)

    /**
     * Init the views of the podcast player
     */
    private fun initPodcastPlayer(podcast: Podcast?, isArticlePremium: Boolean) {
        this.podcast = podcast

        ViewCompat.requireViewById<TextView>(itemView, R.id.tv_podcast_duration).text = itemView.context.getString(
                R.string.podcast_duration,
                PodcastManager.getPodcastDurationInMinutes(podcast?.duration)
        )

        // A holder bound while its podcast is already playing subscribes here to keep receiving
        // state events; otherwise it subscribes only on a tap.
        if (PulsarManager.isPlayingPodcast(podcast)) {
            updateUIPlayer(State.PLAYING)
            // Pulsar subscription
            PulsarManager.subscribePulsar(this)
        } else {
            updateUIPlayer(State.STOPPED)
        }

        ViewCompat.requireViewById<ImageView>(itemView, R.id.btnPlay).setOnClickListener {
            podcast?.let { currentPodcast ->
                if (PodcastManager.isUserAuthorizedToPlayPodcast(isArticlePremium)) {
                    // A false result pauses the player instead of starting a track.
                    if (PulsarManager.canPlayAudio(currentPodcast.id)) {
                        // Subscribing first lets state events from the track started below reach
                        // update.
                        PulsarManager.subscribePulsar(this)
                        // Playback starts at position 0; if no audio is built, nothing plays but
                        // the subscription stays.
                        PodcastManager.createAudioForPulsar(currentPodcast)?.let { audio ->
                            PulsarManager.playOneTrack(audio, 0)
                        }
                    } else {
                        PulsarManager.pause()
                    }
                } else {
                    itemView.context?.let {
                        PaywallFullActivity.launch(it)
                    }
                }
            } ?: run {
                Snackbar.make(itemView, itemView.context.getString(R.string.error_podcast_not_found), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Update UI of the podcast player view
     */
    private fun updateUIPlayer(audioState: State) {
        // Both buffering states swap the button for the progress bar, and PLAYING shows the pause
        // icon; any other state, such as STOPPED, shows the play icon.
        when (audioState) {
            State.BUFFERING_SEEKING -> {
                btnPlay.setInvisible()
                pbPlay.setVisible()
            }
            State.BUFFERING -> {
                btnPlay.setInvisible()
                pbPlay.setVisible()
            }

            State.PLAYING -> {
                pbPlay.setInvisible()
                btnPlay.setVisible()
                btnPlay.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_pause_red))
            }
            else -> {
                pbPlay.setInvisible()
                btnPlay.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_play_red))
                btnPlay.setVisible()
            }
        }
    }

    /**
     * Init a podcast view
     */
    protected fun initPodcastView(lytPodcast: View?, podcast: List<Podcast?>?, isArticlePremium: Boolean) {
        // A null list, an empty list or a null first element all hide the layout; from a list of
        // three, only the first is shown.
        podcast?.firstOrNull()?.let {
            lytPodcast?.setVisible()
            PodcastManager.savePodcast(listOf(it))
            initPodcastPlayer(it, isArticlePremium)
        } ?: lytPodcast?.setGone()
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Other notifications are ignored.
        if (arg is AudioStateInformations || arg is AudioPositionInformations) {
            // For this podcast, only state events redraw the button; position events change
            // nothing.
            if (podcast?.id == PulsarManager.lastAudioPlayedId) {
                if (arg !is AudioPositionInformations && arg is AudioStateInformations) {
                    updateUIPlayer(arg.state)
                }
            } else {
                // Another audio was played last, so this holder stops listening and resets to the
                // play icon.
                PulsarManager.unsubscribePulsar(this)
                updateUIPlayer(State.STOPPED)
            }
        }
    }
}
