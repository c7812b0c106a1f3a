/*
 * Audio settings contract: an enabled flag, an optional API key and a list of disabled typologies.
 */
package com.dranelor.liberation.firebase.base

interface AudioApiConfigInterface {
    val disabledAudioTypologies: List<String>
    val audioApiKey: String?
    val isAudioEnabled: Boolean
}
