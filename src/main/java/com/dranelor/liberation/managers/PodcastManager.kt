/*
 * Keeps an in-memory set of podcasts that callers can add to and look up by id. Converts a podcast
 * into the player's Audio model, formats durations as whole minutes, and uses
 * ProfileManager.isPremium to decide whether playback is allowed.
 */
package com.dranelor.liberation.managers

import com.torlalia.io.libs.pulsar.models.Audio
import com.dranelor.liberation.models.Podcast
import kotlin.math.roundToInt

object PodcastManager {

    private val podcastList: MutableSet<Podcast> = mutableSetOf()

    fun createAudioForPulsar(podcast: Podcast?): Audio? =
        podcast?.run {
            Audio(
                id = id,
                title = name,
                url = audioUrl,
                audioDuration = duration.toString(),
                coverUrl = imageUrl
            )
        }

    fun getPodcastById(id: String?): Podcast? =
        podcastList.firstOrNull { it.id == id }

    /**
     * Divides seconds by 60 and rounds to the nearest minute, so 125f gives 2.08 and "2". A null
     * input, or NaN (which makes roundToInt throw), yields "0".
     */
    fun getPodcastDurationInMinutes(duration: Float?): String =
        duration?.let {
            try {
                (it / 60).roundToInt().toString()
            } catch (e: IllegalArgumentException) {
                "0"
            }
        } ?: "0"

    /**
     * Returns the live set itself, so anything the caller adds or removes changes what
     * getPodcastById finds.
     */
    fun getPodcastList(): MutableSet<Podcast> = podcastList

    fun isUserAuthorizedToPlayPodcast(isArticlePremium: Boolean): Boolean =
        ProfileManager.isPremium || isArticlePremium.not()

    fun savePodcast(podcast: List<Podcast>?) {
        if (!podcast.isNullOrEmpty()) {
            this.podcastList.addAll(podcast.filterNotNull())
        }
    }
}
