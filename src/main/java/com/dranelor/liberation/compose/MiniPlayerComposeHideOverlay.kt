/*
 * Wraps a close action as a reusable function object: invoking it clears the overlay state, then
 * asks the view model to stop playback, hide the bottom bar and reset its overlay-opened flag.
 */
package com.dranelor.liberation.compose

import androidx.compose.runtime.MutableState

import com.dranelor.liberation.viewmodels.AudioPlayerViewModel

internal class MiniPlayerComposeHideOverlay(
    private val showOverlay: MutableState<Boolean>,
    private val playerViewModel: AudioPlayerViewModel
) : Function0<Unit> {

    override operator fun invoke() =
        MiniPlayerComposeHideOverlayInvoke(showOverlay, playerViewModel)
}

fun MiniPlayerComposeHideOverlayInvoke(
    showOverlay: MutableState<Boolean>,
    playerViewModel: AudioPlayerViewModel
) {

    showOverlay.value = false

    playerViewModel.stopPlayback()

    playerViewModel.hideBottomBar()

    playerViewModel.resetOverlayOpenedFlag()
}
