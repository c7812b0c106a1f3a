/*
 * Declares simultaneous connexion settings: a switch, a nullable check frequency and a base URL.
 */
package com.dranelor.liberation.firebase.base

interface SimultaneousConnexionConfigInterface {
    val isSimultaneousConnexionEnabled: Boolean
    val frequencyVerification: String?
    val baseUrlSimultaneousConnexion: String
}
