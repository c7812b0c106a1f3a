package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseValueManagerInterface

/**
 * Built by FirebaseValueManager itself, before FirebaseRC exists, so it reads through the manager
 * directly.
 */
class FirebaseConfig(private val valueManager: FirebaseValueManagerInterface) : FirebaseConfigInterface {

    /**
     * Seconds between two remote fetches; one hour when the key is unset.
     */
    override fun cacheDuration(): Long {
        return valueManager.longValue("all_cache_duration") ?: 3600L
    }
}
