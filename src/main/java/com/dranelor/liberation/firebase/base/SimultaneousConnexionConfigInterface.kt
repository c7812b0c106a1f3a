package com.dranelor.liberation.firebase.base

/**
 * Signatures match GiftArticleConfigInterface's, so one class can serve both.
 */
interface SimultaneousConnexionConfigInterface {
    fun isSimultaneousConnexionEnabled(): Boolean
    fun getFrequencyVerification(): String
    fun getBaseUrlSimultaneousConnexion(): String
}
