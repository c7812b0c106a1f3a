/*
 * Holds one podcast decoded under its JSON key names, and converts lists of them into Podcast
 * models, passing fields in constructor order.
 */
package com.dranelor.liberation.decoders.pojo

import com.dranelor.liberation.models.Podcast

data class PodcastPojo(
        val id: String,
        val audio_url: String,
        val duration: Float,
        val name: String,
        val image_url: String) {
    companion object {
        /**
         * A null list gives null; null entries are dropped before mapping, so the result can be
         * shorter than the input.
         */
        fun convertToPodcast(podcasts: List<PodcastPojo>?): List<Podcast>? =
                podcasts?.filterNotNull()?.map { podcastPojo ->
                        Podcast(
                                podcastPojo.id,
                                podcastPojo.audio_url,
                                podcastPojo.duration,
                                podcastPojo.name,
                                podcastPojo.image_url
                        )
                }
    }
}
