/*
 * Exposes simultaneous-connection settings read from remote config on every property access. When
 * lookups return null, the flag defaults to enabled and the base URL to a fixed address.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.SimultaneousConnexionConfigInterface

class SimultaneousConnexionConfig(private val rc: FirebaseRCInterface) : SimultaneousConnexionConfigInterface {

    /**
     * Unlike the other properties, this one has no default and may be null.
     */
    override val frequencyVerification: String?
        get() = rc.firebaseValueManager.stringValue("all_frequency_verification")

    override val isSimultaneousConnexionEnabled: Boolean
        get() = rc.firebaseValueManager.boolValue("all_simultaneous_connexion_enabled") ?: true

    override val baseUrlSimultaneousConnexion: String
        get() = rc.firebaseValueManager.stringValue("all_base_url_simultaneous_connexion")
            ?: "https://entitlements.api.newsapp.example/"
}
