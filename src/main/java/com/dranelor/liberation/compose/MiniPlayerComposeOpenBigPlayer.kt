/*
 * Opens a bottom-sheet player dialog from captured Compose state: the function object stores its
 * inputs and forwards them on each call to the top-level function. That function launches a
 * coroutine on the given scope, builds the dialog from the current header, player, playing flag
 * and playback position, and shows it through the activity's fragment manager.
 */
package com.dranelor.liberation.compose

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

import com.dranelor.liberation.fragments.BigPlayerBottomSheetDialogFragment
import com.dranelor.liberation.parser.view.block.ArticleViewHeader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MiniPlayerComposeOpenBigPlayer(
    private val coroutineScope: CoroutineScope,
    private val articleViewHeaderState: State<ArticleViewHeader?>,
    private val context: Context,
    private val playerState: State<ExoPlayer?>,
    private val isPlayingState: State<Boolean>
) : Function0<Unit> {

    override operator fun invoke() =
        MiniPlayerComposeOpenBigPlayerInvoke(
            coroutineScope,
            articleViewHeaderState,
            context,
            playerState,
            isPlayingState
        )
}

fun MiniPlayerComposeOpenBigPlayerInvoke(
    coroutineScope: CoroutineScope,
    articleViewHeaderState: State<ArticleViewHeader?>,
    context: Context,
    playerState: State<ExoPlayer?>,
    isPlayingState: State<Boolean>
) {
    coroutineScope.launch {
        // Nothing opens while no header is present; inside apply, this refers to the header.
        articleViewHeaderState.value?.apply {
            val bigPlayerDialog = BigPlayerBottomSheetDialogFragment.newInstance(
                articleViewHeader = this,
                player = playerState.value!!,
                isPlaying = isPlayingState.value,
                currentPosition = playerState.value?.currentPosition!!
            )
            // The context must be an AppCompatActivity and the player must be non-null, otherwise
            // the !! assertions throw.
            bigPlayerDialog.show(
                (context as? AppCompatActivity)?.supportFragmentManager!!,
                "ArticleDisplayParamsFragment"
            )
        }
    }
}
