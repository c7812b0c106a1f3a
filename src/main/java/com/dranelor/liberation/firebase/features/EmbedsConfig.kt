/*
 * Maps each embed kind to its own remote boolean key and answers whether that embed is allowed.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.EmbedsConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

class EmbedsConfig(private val rc: FirebaseRCInterface) : EmbedsConfigInterface {

    /**
     * Each embed has its own key; an embed stays shown when its key is unset.
     */
    override fun isActivated(embed: Embeds): Boolean {
        // The when has no else branch, so a new Embeds constant needs its key here before the code
        // compiles.
        val rcKey = when (embed) {
            Embeds.DEEZER -> "and_embed_audio_deezer"
            Embeds.AUSHA -> "and_embed_audio_ausha"
            Embeds.YOUTUBE -> "and_embed_video_youtube"
            Embeds.VIMEO -> "and_embed_video_vimeo"
            Embeds.DAILYMOTION -> "and_embed_video_dailymotion"
            Embeds.INA -> "and_embed_video_ina"
            Embeds.RETRONEWS -> "and_embed_video_retronews"
            Embeds.GIPHY -> "and_embed_giphy"
            Embeds.ONLALU -> "and_embed_onlalu"
            Embeds.TWEET -> "and_embed_twitter"
            Embeds.SOUNDCLOUD -> "and_embed_audio_soundcloud"
            Embeds.FACEBOOK -> "and_embed_facebook"
            Embeds.FACEBOOK_VIDEO -> "and_embed_facebook_video"
            Embeds.QUIZZ -> "and_embed_quizz"
            Embeds.GRAPH -> "and_embed_graph"
        }
        // Unlike the feature flags in the other configs, which default to false, an unset key here
        // gives true.
        return rc.firebaseValueManager.boolValue(rcKey) ?: true
    }
}
