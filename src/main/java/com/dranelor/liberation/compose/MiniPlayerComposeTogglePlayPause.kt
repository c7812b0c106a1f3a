/*
 * Forwards a play/pause toggle to the view model, ignoring the Boolean argument and doing nothing
 * while loading is true.
 */
package com.dranelor.liberation.compose

import androidx.compose.runtime.State

import com.dranelor.liberation.viewmodels.AudioPlayerViewModel

internal class MiniPlayerComposeTogglePlayPause(
    private val playerViewModel: AudioPlayerViewModel,
    private val isLoading: State<Boolean>
) : Function1<Boolean, Unit> {

    override operator fun invoke(b: Boolean) =
        MiniPlayerComposeTogglePlayPauseInvoke(b, playerViewModel, isLoading)
}

fun MiniPlayerComposeTogglePlayPauseInvoke(
    b: Boolean,
    playerViewModel: AudioPlayerViewModel,
    isLoading: State<Boolean>
) {
    // A tap during loading is dropped, not queued.
    if (!isLoading.value) {
        playerViewModel.onPlayPause()
    }
}
