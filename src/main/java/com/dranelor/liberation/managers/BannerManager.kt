package com.dranelor.liberation.managers

import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.firebase.base.FirebaseRC

import org.koin.java.KoinJavaComponent

/**
 * Allow to know if the banner account must show
 */
object BannerManager {

    private val localStorage: LocalStorage by KoinJavaComponent.inject(LocalStorage::class.java)

    /**
     * Called to increment article reading count
     */
    fun incrementArticleCount(userIsPremium: Boolean) {
        // If a user is premium, not necessary to increment count.
        if (userIsPremium) return
        // Increment article reading count
        localStorage.incrementArticleReadCount()
    }

    /**
     * everyXArticles of 0 shows the banner on every article and is checked first, so the modulo
     * never divides by zero. With 3, counts 0, 3 and 6 show it.
     */
    fun mustShowBanner(): Boolean {
        return FirebaseRC.bannerConfig.isActivated &&
                (FirebaseRC.bannerConfig.bannerConfig.everyXArticles == 0 ||
                        (localStorage.getArticleReadCount() %
                                FirebaseRC.bannerConfig.bannerConfig.everyXArticles == 0))
    }
}
