package com.dranelor.liberation.firebase.base

/**
 * Gift article settings. frequencyVerification and isSimultaneousConnexionEnabled have the same
 * signatures as in SimultaneousConnexionConfigInterface.
 */
interface GiftArticleConfigInterface {
    val giftArticlePermissionUrl: String
    val giftArticleContentUrl: String
    val giftArticleAccessUrl: String
    val isGiftArticleEnabled: Boolean
    val frequencyVerification: String?
    val isDataDogEnabled: Boolean
    val isSimultaneousConnexionEnabled: Boolean
}
