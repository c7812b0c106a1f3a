package com.dranelor.liberation.firebase.base

/**
 * Gift article settings. The last two getters have the same signatures as in
 * SimultaneousConnexionConfigInterface.
 */
interface GiftArticleConfigInterface {
    fun getGiftArticlePermissionUrl(): String
    fun getGiftArticleContentUrl(): String
    fun getGiftArticleAccessUrl(): String
    fun isGiftArticleEnabled(): Boolean
    fun getFrequencyVerification(): String
    fun isDataDogEnabled(): Boolean
    fun isSimultaneousConnexionEnabled(): Boolean
}
