package com.dranelor.liberation.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.ExoPlayer
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Singleton object that manages the global state of the audio player throughout the app.
 */
object PlayerStateManager {
    /** Flag indicating whether the player should be visible */
    val isVisible = MutableLiveData(false)

    /** Flag to track if playback status change is needed */
    val shouldChangePlayerStatus = MutableStateFlow(false)

    /** Flag indicating whether current audio has finished playing */
    val audioFinishPlaying = MutableLiveData(false)

    /** Header information for the current article being played */
    val articleViewHeader = MutableStateFlow<ArticleViewHeader?>(null)

    /** Map of audio URLs */
    val audioUrl = MutableStateFlow<MutableMap<String, String?>>(mutableMapOf())

    /** Current article tag/identifier */
    val articleUrlTag = MutableStateFlow<String?>(null)

    /** ExoPlayer instance used for audio playback */
    val player = MutableStateFlow<ExoPlayer?>(null)

    /** Flag indicating if audio is currently playing */
    val isPlaying = MutableStateFlow(false)

    /** Current playback position */
    val currentPosition = MutableStateFlow(0L)

    /** Initial playback state flag */
    var initialPlaybackState = true

    /** Flag indicating if player is in loading state */
    val isLoading = MutableStateFlow(false)

    /** Flag indicating if player is playing the fallback URL */
    val isPlayingFallbackUrl = MutableStateFlow(false)

    /** Flag indicating if overlay has been opened */
    val hasOverlayBeenOpened = MutableStateFlow(false)

    /** Map of article previews for playlist functionality */
    var playlistUrls = mutableMapOf<String, List<Block.ArticlePreviewView>>()

    /** Index of the current playlist item */
    var currentPlaylistIndex = 0

    /** Flag indicating if the playlist has finished */
    var isPlaylistFinished = false

    /** Identifier of the last played media */
    var lastPlayedMediaId: String? = null
}
