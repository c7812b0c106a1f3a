/*
 * Plays generated audio for articles in a mini player: it asks a remote API for an article's audio
 * URL, plays a fallback audio while the audio is still being generated, and moves through a
 * playlist when a track ends. All playback state lives in the shared PlayerStateManager object,
 * and the flows at the top are read-only views of it. showMiniPlayer starts the path:
 * fetchAudioUrl polls getStreamUrl until an audioUrl arrives, and each result goes through
 * resetPlayerWithUrl, which loads the media source, records the URL and calls playAudioUrl. The
 * listener from addPlaylistListener calls playNextTrack when a track ends. setPlayer must run
 * first, since every step that touches the player is skipped while it is null.
 */
package com.dranelor.liberation.viewmodels

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.dranelor.liberation.MyApp
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.AudioInteractorResult
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.AudioResponse
import com.dranelor.liberation.models.RequestBody
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.retrofit.ArticleAudioAPi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AudioPlayerViewModel(application: Application) : AndroidViewModel(application) {

    val articleViewHeader = PlayerStateManager.articleViewHeader.asStateFlow()
    val player = PlayerStateManager.player.asStateFlow()
    val isPlaying = PlayerStateManager.isPlaying.asStateFlow()
    val isLoading = PlayerStateManager.isLoading.asStateFlow()
    val isPlayingFallback = PlayerStateManager.isPlayingFallbackUrl.asStateFlow()
    val shouldChangePlayerStatus = PlayerStateManager.shouldChangePlayerStatus.asStateFlow()

    private var isArticlePlaying = false
    private var isPlaylistStarted = false

    private var hasTrackEnded = false
    /**
     * Gates addPlaylistListener so it hands out one listener until playNextTrack clears the flag
     * again.
     */
    private var isListenerAdded = false
    /**
     * Together with preparingArticleUrl, marks the article fetchAudioUrl is working on; a newer
     * call for another article overwrites preparingArticleUrl, which tells the older polling loop
     * to stop.
     */
    private var isPreparingAudioUrl = false
    private var preparingArticleUrl: String? = null
    /**
     * Compared by string equality in resetPlayerWithUrl to tell fallback playback from real
     * article audio.
     */
    private val fallbackUrl = FirebaseRC.audioConfig.audioFallbackUrl
    /**
     * Milliseconds to wait between polls of the audio API, so a URL still being generated is asked
     * for again every two seconds.
     */
    private val audioRequestDelay: Long = 2000L
    private var isOverlayTriggered = false
    /**
     * fetchAudioUrl picks the free template for a non-premium user on a premium article, and the
     * paid one otherwise.
     */
    private val randomVoiceFreeTemplate = "liberation_random_voice_gratuit"
    private val randomVoicePaidTemplate = "liberation_random_voice"
    private val baseUrl = FirebaseRC.audioConfig.audioApiUrl
    /**
     * Requires the Application to be MyApp, or construction throws ClassCastException; requests
     * and next-track work run in this scope rather than viewModelScope.
     */
    private val applicationScope = (application as MyApp).applicationScope
    private val audioTag = "audioResponse"

    /**
     * Returns null while a listener is already out, so a caller gets a new listener only after
     * playNextTrack has reset isListenerAdded.
     */
    fun addPlaylistListener(
        articleViewModel: ArticleViewModel,
        context: Context
    ): Player.Listener? {
        if (isListenerAdded) return null
        isListenerAdded = true

        return object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                val currentMediaId = (PlayerStateManager.player.value)?.currentMediaItem?.mediaId
                // STATE_ENDED can be reported more than once for the same item, so hasTrackEnded
                // and lastPlayedMediaId make sure each finished track advances the playlist only
                // once. Any other state clears hasTrackEnded for the next track. The end of the
                // fallback audio does not advance the playlist.
                if (playbackState == Player.STATE_ENDED && !hasTrackEnded && currentMediaId != PlayerStateManager.lastPlayedMediaId && !PlayerStateManager.isPlayingFallbackUrl.value) {
                    if (currentMediaId != null) {
                        hasTrackEnded = true
                        PlayerStateManager.lastPlayedMediaId = currentMediaId
                        PlayerStateManager.isPlaying.value = false
                        // Setting the overlay flag lets resetPlayerWithUrl load the next track's
                        // sources into the player.
                        onOverlayOpened()
                        PlayerStateManager.audioFinishPlaying.value = true
                        // A missing playlist entry gives size 0, which takes the else branch and
                        // marks the playlist finished. With three items, ends at index 0, 1 and 2
                        // play articles 0, 1 and 2; at index 3 the playlist finishes and the index
                        // goes back to 0.
                        val playlistSize = articleViewModel.getPlaylistUrls()[articleViewModel.articleUrlTag]?.size ?: 0
                        if (PlayerStateManager.currentPlaylistIndex < playlistSize) {
                            val playlistUrls = articleViewModel.getPlaylistUrls()[articleViewModel.articleUrlTag]
                            applicationScope.launch {
                                // playNextTrack suspends through the whole fetch loop, so the
                                // index is only incremented once the next audio URL has been
                                // resolved or the fetch was taken over.
                                playNextTrack(articleViewModel, playlistUrls!!, context)
                                PlayerStateManager.currentPlaylistIndex++
                            }
                        } else {
                            PlayerStateManager.isPlaylistFinished = true
                            PlayerStateManager.currentPlaylistIndex = 0
                        }
                    }
                } else if (playbackState != Player.STATE_ENDED) {
                    hasTrackEnded = false
                }
            }
        }
    }

    fun isVisible(): LiveData<Boolean> {
        return PlayerStateManager.isVisible
    }

    /**
     * Plays only while the overlay flag is set and the bottom bar is visible. Clearing the flag
     * once real audio plays means later resetPlayerWithUrl calls stop swapping the player's
     * sources until the overlay is opened again.
     */
    private fun playAudioUrl(audioUrl: String) {
        if (PlayerStateManager.hasOverlayBeenOpened.value && isVisible().value == true) {
            if (!PlayerStateManager.isPlayingFallbackUrl.value) {
                resetOverlayOpenedFlag()
            }
            val mediaItem = MediaItem.Builder()
                .setUri(audioUrl)
                .setMediaId(audioUrl)
                .build()
            val currentMediaItem = PlayerStateManager.player.value?.currentMediaItem?.mediaId
            // Setting the same media item again is skipped so the current item is not reloaded.
            if (currentMediaItem != mediaItem.mediaId) {
                PlayerStateManager.player.value?.setMediaItem(mediaItem)
            }
            PlayerStateManager.player.value?.prepare()

            // Check if the player is already playing before calling onPlayPause
            if (!PlayerStateManager.isPlaying.value) {
                // onPlayPause toggles from the stored flag, so with isPlaying false this starts
                // playback.
                onPlayPause()
            }
        }
    }

    /**
     * articleUrlTagFromList overrides articleViewModel.articleUrlTag; if both are null, the !!
     * below throws inside the coroutine.
     */
    fun showMiniPlayer(
        articleViewHeader: ArticleViewHeader,
        articleViewModel: ArticleViewModel,
        context: Context,
        articleUrlTagFromList: String? = null
    ) {
        // Only a non-premium user opening a premium article gets the free voice.
        val isFreeVoiceVersion = !ProfileManager.isPremium && articleViewHeader.isPremium

        viewModelScope.launch {
            // The steps below run only after fetchAudioUrl returns. That happens once a real URL
            // has arrived, at once if this article is already being fetched, or when a fetch for
            // another article takes over, in which case the steps are skipped.
            if (!fetchAudioUrl(articleUrlTagFromList ?: articleViewModel.articleUrlTag!!, isFreeVoiceVersion, context)) return@launch
            // Resets the playlist to index 0 before the overlay and bottom bar are shown and the
            // header is set.
            initializeList()
            onOverlayOpened()
            showBottomBar()
            PlayerStateManager.shouldChangePlayerStatus.value = false
            setArticleViewHeader(articleViewHeader)
            // Reads the URL that setAudioUrl stored for this article during fetchAudioUrl.
            val audioUrl = PlayerStateManager.audioUrl.value[articleUrlTagFromList ?: articleViewModel.articleUrlTag]

            isOverlayTriggered = true
            if (audioUrl != null) {
                playAudioUrl(audioUrl)
            } else {
                Log.e("showOverlay", "Audio URL is missing for article.")
            }
        }
    }

    /**
     * Needs currentPlaylistIndex below articles.size, or the lookup throws; the listener checks
     * this before calling. If fetchArticleViewHeader returns null, no audio is fetched for that
     * item.
     */
    suspend fun playNextTrack(
        articleViewModel: ArticleViewModel,
        articles: List<Block.ArticlePreviewView>,
        context: Context,
    ) {
        isListenerAdded = false
        val nextUrl = articles[PlayerStateManager.currentPlaylistIndex]
        val isFreeVoiceVersion = !ProfileManager.isPremium && nextUrl.isPremium
        articleViewModel.fetchArticleViewHeader(nextUrl.url)?.let { header ->
            setArticleViewHeader(header)
            fetchAudioUrl(articleUrl = nextUrl.url, isFreeVoiceVersion, context)
            isOverlayTriggered = false
        }
    }

    private suspend fun fetchAudioUrl(
        articleUrl: String,
        freeVoiceVersion: Boolean,
        context: Context
    ): Boolean {
        // A second call for the same article while it is in progress returns at once, without
        // fetching; a call for another article takes over from the running one, which then
        // returns false.
        if (isPreparingAudioUrl && preparingArticleUrl == articleUrl) return true  // Prevent concurrent preparations

        isPreparingAudioUrl = true  // Set the flag indicating preparation is in progress
        preparingArticleUrl = articleUrl

        try {
            val randomVoiceTemplateName = if (freeVoiceVersion) {
                randomVoiceFreeTemplate
            } else {
                randomVoicePaidTemplate
            }
            val requestBody = RequestBody(
                url = articleUrl,
                templateName = randomVoiceTemplateName,
                forceRegeneration = false,
                loadProduction = false,
                parseOnly = false
            )

            // Loads the fallback before the first request so something plays while the article
            // audio is generated.
            resetPlayerWithUrl(articleUrl, fallbackUrl, context)  // Set fallback URL

            var requestSuccessful = false
            var deferredResponse = getStreamUrl(requestBody)

            while (!requestSuccessful) {
                val response = deferredResponse.await()
                // Ownership is checked after every await. When another article has taken over, no
                // new request was started, so the completed old Deferred returns at once and this
                // check ends the loop with false.
                if (preparingArticleUrl != articleUrl) return false

                Log.d(audioTag, "retrying...")

                when (response) {
                    is AudioInteractorResult.Success -> {
                        val body = response.data
                        Log.d(audioTag, "Success, response status: ${body.status}")

                        // A null audioUrl in a successful response means generation is still
                        // running, so the loop waits and polls again.
                        body.audioUrl?.let {
                            Log.d(audioTag, "Audio URL received, replacing fallback URL")
                            resetPlayerWithUrl(articleUrl, it, context)  // Replace fallback with new URL
                            requestSuccessful = true  // Exit the loop
                        } ?: run {
                            Log.d(audioTag, "Audio URL still in progress, keeping fallback URL playing")
                            delay(audioRequestDelay)  // Wait before retrying
                        }
                    }
                    is AudioInteractorResult.Failure -> {
                        Log.d(audioTag, "Request failed, retrying with fallback URL")
                        // Reloads the fallback only if real audio had replaced it, so a playing
                        // fallback is not restarted on each failure.
                        if (!PlayerStateManager.isPlayingFallbackUrl.value) {
                            resetPlayerWithUrl(articleUrl, fallbackUrl, context)  // Keep playing fallback URL
                        }
                        delay(audioRequestDelay)  // Wait before retrying
                    }
                }

                if (!requestSuccessful && preparingArticleUrl == articleUrl) {
                    deferredResponse = getStreamUrl(requestBody) // Retry the network request
                }
            }
            // Reached only after a real URL was loaded.
            setLoading(false)
            return true
        } finally {
            // Cleared only while this call still owns the markers, so a newer call's markers
            // survive this one's exit.
            if (preparingArticleUrl == articleUrl) {
                isPreparingAudioUrl = false  // Reset the flag when preparation is complete
                preparingArticleUrl = null
            }
        }
    }

    /**
     * Loads audioUrl into the player and records it for the article. Sources are replaced only
     * while the overlay flag is set; the URL is stored and playAudioUrl is called even when the
     * player is null.
     */
    private fun resetPlayerWithUrl(articleUrl: String, audioUrl: String, context: Context) {
        val player = PlayerStateManager.player.value

        if (player != null) {
            val mediaSourceList = mutableListOf<MediaSource>()

            val mediaItem = MediaItem.Builder()
                .setUri(audioUrl)
                .setMediaId(audioUrl)
                .build()

            val dataSourceFactory = DefaultDataSource.Factory(context)
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)
            mediaSourceList.add(mediaSource)

            if (PlayerStateManager.hasOverlayBeenOpened.value) {
                player.setMediaSources(mediaSourceList)

                // Prepare only from idle or ended; a player that is already buffering or ready
                // keeps its state.
                if (player.playbackState == Player.STATE_IDLE || player.playbackState == Player.STATE_ENDED) {
                    player.prepare()
                }
            }

            // Fallback playback counts as loading, since real audio has not yet arrived.
            if (audioUrl == fallbackUrl) {
                setLoading(true)  // Only fallback can be set, hence loading is true
                PlayerStateManager.isPlayingFallbackUrl.value = true
            } else {
                setLoading(false)  // Newly fetched URL is playing, not loading
                PlayerStateManager.isPlayingFallbackUrl.value = false
            }
        }

        // Update the audioUrl map with the articleUrl
        setAudioUrl(mapOf(articleUrl to audioUrl))

        playAudioUrl(audioUrl)
    }

    private fun onOverlayOpened() {
        PlayerStateManager.hasOverlayBeenOpened.value = true
    }

    fun resetOverlayOpenedFlag() {
        PlayerStateManager.hasOverlayBeenOpened.value = false
    }

    private fun showBottomBar() {
        PlayerStateManager.isVisible.value = true
    }

    private fun initializeList() {
        PlayerStateManager.currentPlaylistIndex = 0
        PlayerStateManager.isPlaylistFinished = false
    }

    fun setArticleViewHeader(articleViewHeader: ArticleViewHeader) {
        PlayerStateManager.articleViewHeader.value = articleViewHeader
    }

    fun hideBottomBar() {
        PlayerStateManager.isVisible.value = false
    }

    fun setPlayer(player: ExoPlayer) {
        PlayerStateManager.player.value = player
    }

    /**
     * Decides between pause and play from the stored isPlaying flag, not from the player's own
     * state, and flips the flag even when no player is set.
     */
    fun onPlayPause() {
        PlayerStateManager.player.value?.let {
            if (PlayerStateManager.isPlaying.value) it.pause() else it.play()
        }
        PlayerStateManager.isPlaying.value = !PlayerStateManager.isPlaying.value
    }

    private fun setLoading(isLoading: Boolean) {
        PlayerStateManager.isLoading.value = isLoading
    }

    /**
     * Rewinds to the start after pausing, so the next play begins from zero.
     */
    fun stopPlayback() {
        PlayerStateManager.player.value?.pause()
        PlayerStateManager.player.value?.seekTo(0)
        PlayerStateManager.isPlaying.value = false
        isArticlePlaying = false
        isPlaylistStarted = false
    }

    /**
     * Keeps currentPosition in step with the requested seek, not with where the player ends up.
     */
    fun onSeek(position: Long) {
        PlayerStateManager.player.value?.seekTo(position)
        PlayerStateManager.currentPosition.value = position
    }

    /**
     * isLoading stays true while the request is in flight; resetPlayerWithUrl also sets it, so the
     * last writer decides the value.
     */
    private fun getStreamUrl(requestBody: RequestBody): Deferred<AudioInteractorResult<AudioResponse>> {
        return applicationScope.async {
            PlayerStateManager.isLoading.value = true
            val result = ArticleAudioAPi.getStreamUrl(baseUrl, requestBody)
            PlayerStateManager.isLoading.value = false
            result
        }
    }

    /**
     * Merges into the existing map, so a new URL for the same article, such as real audio after
     * the fallback, overwrites the older entry.
     */
    private fun setAudioUrl(url: Map<String, String>) {
        val currentAudioUrl = PlayerStateManager.audioUrl.value
        currentAudioUrl.putAll(url) // Add or update entries with the new data
        PlayerStateManager.audioUrl.value = currentAudioUrl
    }
}
