/*
 * Shows, in a bottom-sheet dialog, the podcast that PulsarManager currently holds, with its title,
 * elapsed time, duration, seek bar and play/pause button. When the view is created, the fragment
 * subscribes itself as an Observer to Pulsar events and fills the UI from PodcastManager's lookup
 * and Pulsar's current state. After that, update() sends state events to the button and position
 * events to the timer and seek bar. The seek bar listener pauses position updates while the user
 * drags. The subscription is dropped in onDestroyView, or in update() once Pulsar is playing a
 * different audio.
 */
package com.dranelor.liberation.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.torlalia.io.libs.pulsar.Pulsar
import com.torlalia.io.libs.pulsar.State
import com.torlalia.io.libs.pulsar.models.AudioPositionInformations
import com.torlalia.io.libs.pulsar.models.AudioStateInformations
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.managers.PodcastManager
import com.dranelor.liberation.managers.PulsarManager
import com.dranelor.liberation.models.Podcast
import kotlinx.android.synthetic.main.fragment_player.view.*

import java.util.Observable
import java.util.Observer

class PlayerFragment: BottomSheetDialogFragment(), Observer {

    /**
     * Set once in onViewCreated and null when the lookup finds nothing; update() compares its id
     * with Pulsar's ids, and the play button acts on it.
     */
    private var podcast: Podcast? = null

    companion object {

        @JvmStatic
        fun newInstance() = PlayerFragment()
    }

    override fun getTheme() = R.style.AudioBottomSheet

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Runs only when the sheet is cancelled (back press or a tap outside), not on every
        // dismiss; any returned value is ignored.
        PulsarManager.isPlayerHidden()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_player, container, false)
    }

    override fun onDestroyView() {
        // Unsubscribing before the view goes away keeps update() from calling requireView() on a
        // destroyed view, which would throw.
        PulsarManager.unsubscribePulsar(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pulsar - Init lifecycle
        PulsarManager.subscribePulsar(this)

        // Init clickers
        initClickListener()

        // Update fragment with podcast infos
        PodcastManager.getPodcastById(PulsarManager.currentPodcast?.id).also {
            podcast = it

            // With no podcast found, the sheet shows an error title, 00:00 for both timers and the
            // STOPPED icon, so the play button shows the play image.
            when (it) {
                null -> {
                    requireView().tvPodcastTitle.text = requireContext().getString(R.string.error_podcast_not_found)
                    updateUIProgressTimer(requireView().tvPodcastProgression, 0)
                    updateUIProgressTimer(requireView().tvPodcastDuration, 0)

                    // Player Buttons Management
                    updatePlayerButtons(State.STOPPED)
                }
                else -> {
                    requireView().tvPodcastTitle.text = it.name
                    updateUIProgressTimer(requireView().tvPodcastProgression, 0)
                    // Duration is treated as seconds and turned into milliseconds, so 90 becomes
                    // 90000 and shows as 01:30; the seek bar max uses the same unit.
                    updateUIProgressTimer(requireView().tvPodcastDuration, it.duration.toInt() * 1000)
                    requireView().pbPlayer.max = it.duration.toInt() * 1000

                    // Player Buttons Management
                    updatePlayerButtons(Pulsar.audioStateInformations.state)
                    // Uses Pulsar's current audio duration string, not the podcast's, so
                    // updateUISeekBar may reset the max set just above.
                    updatePlayerProgressBar(
                        requireView().tvPodcastProgression,
                        Pulsar.audioPositionInformations.currentPosition,
                        Pulsar.getCurrentAudio()?.audioDuration
                    )
                }
            }
        }
    }

    override fun update(o: Observable, arg: Any?) {
        // Events of any other type are ignored.
        if (arg is AudioStateInformations || arg is AudioPositionInformations) {
            // Check if audio displayed into PlayerFragment is from Pulsar
            if (podcast?.id == PulsarManager.lastAudioPlayedId) {

                // Update Player Slider
                if (arg is AudioPositionInformations &&
                    podcast?.id == Pulsar.getCurrentAudio()?.id &&
                    Pulsar.getCurrentAudio()?.audioDuration?.isNotEmpty() == true
                ) {
                    // A position event that fails this check falls into the else branch, which
                    // handles only state events, so it is dropped.
                    updatePlayerProgressBar(
                        requireView().tvPodcastProgression,
                        arg.currentPosition,
                        Pulsar.getCurrentAudio()?.audioDuration
                    )
                } else {
                    // Player Buttons Management
                    if (arg is AudioStateInformations) {
                        updatePlayerButtons(arg.state)
                    }
                }
            } else {
                // Stop Pulsar Lifecycle
                PulsarManager.unsubscribePulsar(this)
            }
        }
    }

    /**
     * Init Click
     */
    private fun initClickListener() {

        // Disable previous and forward buttons
        requireView().btnBack.isEnabled = false
        // Both buttons stay disabled for the whole life of this view; nothing re-enables them.
        requireView().btnForward.isEnabled = false

        requireView().btnPlay.setOnClickListener {
            podcast?.let {
                // If playing is allowed, a fresh audio is built and started from position 0L; if
                // createAudioForPulsar returns null, nothing happens. Otherwise the tap pauses.
                if (PulsarManager.canPlayAudio(it.id)) {
                    PodcastManager.createAudioForPulsar(it)?.run {

                        // Play
                        PulsarManager.playOneTrack(this, 0L)
                    }
                } else {
                    // Pause
                    PulsarManager.pause()
                }
            }
        }

        // SeekBar
        requireView().pbPlayer.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Holds milliseconds, because the seek bar's max is set in milliseconds.
            var userSelectedPosition: Long = 0

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for programmatic progress changes too (fromUser is not checked), so the
                // timer text follows both dragging and playback.
                userSelectedPosition = progress.toLong()
                updateUIProgressTimer(requireView().tvPodcastProgression, userSelectedPosition.toInt())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stop listening to Pulsar
                PulsarManager.unsubscribeAudioPositionPulsar(this@PlayerFragment)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Pulsar seek to
                PulsarManager.seekTo(userSelectedPosition)

                // Waits 100 ms before resubscribing; the view check keeps a fragment whose view
                // was destroyed meanwhile from subscribing again after onDestroyView unsubscribed
                // it.
                Handler(Looper.getMainLooper()).postDelayed({
                    // Keep listening for Pulsar events while the view still exists
                    if (view != null) {
                        PulsarManager.subscribeAudioPositionPulsar(this@PlayerFragment)
                    }
                }, 100)
            }
        })
    }

    /**
     * PlayerFragment - UI update functions
     */
    private fun updatePlayerButtons(audioState: State) {
        // The play button and the pbPlay spinner swap visibility, so only one of them shows at a
        // time.
        when (audioState) {
            State.PLAYING -> {
                requireView().btnPlay.setImageDrawable(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.ic_pause_red
                    )
                )
                requireView().pbPlay.setInvisible()
                requireView().btnPlay.setVisible()
            }
            State.BUFFERING, State.BUFFERING_SEEKING -> {
                requireView().btnPlay.setInvisible()
                requireView().pbPlay.setVisible()
            }
            else -> {
                requireView().pbPlay.setInvisible()
                requireView().btnPlay.setImageDrawable(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.ic_play_red
                    )
                )
                requireView().btnPlay.setVisible()
            }
        }
    }

    private fun updatePlayerProgressBar(tvPodcastProgression: TextView, currentPosition: Int?, audioDuration: String?) {
        updateUIProgressTimer(tvPodcastProgression, currentPosition)

        // Use try catch to avoid NumberFormatException on Float conversion
        try {
            // Converting the duration string with toFloat can throw; if it does, the timer is
            // already updated but the seek bar is left unchanged.
            updateUISeekBar(currentPosition?.toFloat(), audioDuration?.toFloat())
        } catch (e: NumberFormatException) {
            Log.e("PulsarLog", "NumberFormat Exception for duration ${
                Pulsar.getCurrentAudio()?.audioDuration} ", e)
        }
    }

    /**
     * Formats milliseconds as mm:ss. For 125000: 125 s gives minutes "2" and seconds "5", shown as
     * 02 and 05. Minutes are never cut down, so 6000000 shows 100. A null time leaves the text
     * unchanged.
     */
    fun updateUIProgressTimer(tvView: TextView, time: Int?) {
        time?.let {
            val textMinutes: String = ((it / 1000) / 60).toString()
            val textSeconds: String = ((it / 1000) % 60).toString()

            tvView.text = requireContext().getString(
                R.string.podcast_timer,
                if (textMinutes.length < 2) "0$textMinutes" else textMinutes,
                // if the second is 0 the function (0 /1000) % 60 will always return 0 and not 00
                if (textSeconds.length < 2) "0$textSeconds" else textSeconds
            )
        }
    }


    private fun updateUISeekBar(positionInMs: Float?, duration: Float?) {
        if (positionInMs != null && duration != null) {
            // The duration here is in seconds and becomes a max in milliseconds, so "90.5" gives
            // 90500; the position is already in milliseconds and is used as is.
            requireView().pbPlayer?.max = (duration * 1000).toInt()
            requireView().pbPlayer?.progress = positionInMs.toInt()
        }
    }
}
