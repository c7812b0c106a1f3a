/*
 * Header and player are handed over by newInstance as plain fields and read in onViewCreated,
 * which wires the views. A main-looper Handler runs progressUpdater, which polls the ExoPlayer for
 * position and duration. The loop is posted in onStart and removed in onStop, in onDismiss and
 * while the user drags the bar. Seeking and play/pause go through AudioPlayerViewModel and the
 * play icon follows PlayerStateManager, so the player itself is only read here.
 */
package com.dranelor.liberation.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.PlayerStateManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

/**
 * The full audio player, opened from the mini player's title: the article being listened to, its
 * progress (the user can seek) and play/pause. The shared player keeps playing when it closes.
 */
class BigPlayerBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Provided by Koin for this fragment; it receives the seek and play/pause commands.
     */
    private val playerViewModel: AudioPlayerViewModel by viewModel()

    private var articleViewHeader: ArticleViewHeader? = null
    private var player: ExoPlayer? = null
    /**
     * These fill the position text and the icon until the first poll replaces them.
     */
    private var startPosition = 0L
    private var startIsPlaying = false

    private lateinit var tvPosition: TextView
    private lateinit var tvDuration: TextView
    private lateinit var sbProgress: SeekBar
    private lateinit var ibPlayPause: ImageButton

    /**
     * Main looper, so progressUpdater can touch the views.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Moves the bar and the times along with the player, twice a second, while the sheet is shown.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            updateProgress()
            // Reposts itself every 500 ms; only removeCallbacks stops it.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_big_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The player is not kept across a recreation, so the sheet closes then.
        val header = articleViewHeader
        if (header == null || player == null) {
            // dismissAllowingStateLoss does not throw if the state has already been saved.
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.tvBigPlayerTitle)!!.text = header.title
        tvPosition = view.findViewById(R.id.tvBigPlayerPosition)!!
        tvDuration = view.findViewById(R.id.tvBigPlayerDuration)!!
        sbProgress = view.findViewById(R.id.sbBigPlayer)!!
        ibPlayPause = view.findViewById(R.id.ibBigPlayerPlayPause)!!
        view.findViewById<View>(R.id.ibBigPlayerClose)!!.setOnClickListener { dismiss() }

        sbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags update the text here; player-driven updates set it in updateProgress.
                if (fromUser) tvPosition.text = formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops polling so updateProgress does not pull the thumb back under the finger.
                handler.removeCallbacks(progressUpdater)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Progress is in milliseconds, because the bar's max is the duration in ms, so it
                // is passed straight to onSeek; polling then resumes.
                playerViewModel.onSeek(seekBar.progress.toLong())
                handler.post(progressUpdater)
            }
        })
        ibPlayPause.setOnClickListener {
            playerViewModel.onPlayPause()
            // Reads the shared state right away; if that state changes later, the next poll
            // corrects the icon.
            updatePlayPauseIcon()
        }
        // The icon starts from the state when the sheet opened, then follows the shared player state.
        tvPosition.text = formatTime(startPosition)
        ibPlayPause.setImageResource(if (startIsPlaying) R.drawable.ic_pause else R.drawable.ic_play)
    }

    override fun onStart() {
        super.onStart()
        // Skipped when onViewCreated returned early, since the lateinit views would be unset and
        // updateProgress would throw.
        if (::sbProgress.isInitialized) handler.post(progressUpdater)
    }

    override fun onStop() {
        handler.removeCallbacks(progressUpdater)
        super.onStop()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Removed here as well, so no poll runs after dismissal, even before onStop.
        handler.removeCallbacks(progressUpdater)
        super.onDismiss(dialog)
    }

    private fun updateProgress() {
        val player = player ?: return
        // The duration is unknown (negative) until the stream is prepared.
        val duration = player.duration.coerceAtLeast(0L)
        // Both the max and the progress are in ms: a 185,000 ms stream at 62,000 ms shows 1:02 of
        // 3:05.
        sbProgress.max = duration.toInt()
        sbProgress.progress = player.currentPosition.toInt()
        tvPosition.text = formatTime(player.currentPosition)
        tvDuration.text = formatTime(duration)
        updatePlayPauseIcon()
    }

    private fun updatePlayPauseIcon() {
        ibPlayPause.setImageResource(if (PlayerStateManager.isPlaying.value) R.drawable.ic_pause else R.drawable.ic_play)
    }

    private fun formatTime(positionMs: Long): String {
        // Integer division drops the milliseconds, so 62,999 ms is 62 s, "1:02". Minutes do not
        // roll over into hours, so 3,725,000 ms shows "62:05".
        val totalSeconds = positionMs / 1000
        // A fixed locale keeps the digits the same whatever the device language.
        return String.format(Locale.FRANCE, "%d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    companion object {
        private const val PROGRESS_INTERVAL_MS = 500L

        /**
         * The values go into fields rather than the argument Bundle, which is why onViewCreated
         * finds them null after a recreation.
         */
        fun newInstance(
            articleViewHeader: ArticleViewHeader,
            player: ExoPlayer,
            isPlaying: Boolean,
            currentPosition: Long
        ): BigPlayerBottomSheetDialogFragment = BigPlayerBottomSheetDialogFragment().apply {
            this.articleViewHeader = articleViewHeader
            this.player = player
            startIsPlaying = isPlaying
            startPosition = currentPosition
        }
    }
}
