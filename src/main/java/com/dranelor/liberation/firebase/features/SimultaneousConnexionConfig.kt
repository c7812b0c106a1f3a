package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.SimultaneousConnexionConfigInterface

class SimultaneousConnexionConfig(private val rc: FirebaseRCInterface) : SimultaneousConnexionConfigInterface {

    override fun getFrequencyVerification(): String? {
        // There is no default, so null means the remote value is absent.
        return rc.firebaseValueManager.stringValue("all_frequency_verification")
    }

    override fun isSimultaneousConnexionEnabled(): Boolean {
        // Enabled by default when the flag is unset.
        return rc.firebaseValueManager.boolValue("all_simultaneous_connexion_enabled") ?: true
    }

    override fun getBaseUrlSimultaneousConnexion(): String {
        // This URL is used as given and is not resolved against the base content URL.
        return rc.firebaseValueManager.stringValue("all_base_url_simultaneous_connexion")
            ?: "https://entitlements.api.newsapp.example/"
    }
}
