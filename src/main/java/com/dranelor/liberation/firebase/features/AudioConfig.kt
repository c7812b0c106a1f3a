package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.AudioApiConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRCInterface

class AudioConfig(private val rc: FirebaseRCInterface) : AudioApiConfigInterface {

    /**
     * Article typologies for which no audio is offered, even when audio is enabled.
     */
    override val disabledAudioTypologies: List<String>
        get() = rc.firebaseValueManager.getDisabledAudioTypologies("all_audio_typologies_disabled")
            ?: emptyList()

    override val audioApiKey: String?
        get() = rc.firebaseValueManager.stringValue("and_audio_api_key")

    val audioApiUrl: String
        get() = rc.firebaseValueManager.stringValue("and_audio_api_url").orEmpty()

    val audioFallbackUrl: String
        get() = rc.firebaseValueManager.stringValue("and_audio_fallback_url").orEmpty()

    /**
     * Off unless the remote key is set.
     */
    override val isAudioEnabled: Boolean
        get() = rc.firebaseValueManager.boolValue("and_audio_enabled") ?: false
}
