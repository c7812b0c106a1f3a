/*
 * Runs a metered paywall by storing the start of a reading period, comparing the stored
 * read-article count with the remote config's free limit, and picking the paywall whose
 * free-article number equals that count. A LiveData flag lets a screen observe when the full
 * paywall is closed. Callers reset the flag through the observe method before watching it.
 */
package com.dranelor.liberation.managers

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.PaywallConfigInterface
import com.dranelor.liberation.firebase.objects.Paywall

object PaywallManager {

    /**
     * Milliseconds in one day (24 × 3600 × 1000). It is multiplied by a Long below, so long
     * periods don't overflow Int.
     */
    private const val DAYS_TO_MILLIS = 86400000

    private val fullPaywallHasBeenClosed = MutableLiveData<Boolean>()

    init {
        fullPaywallHasBeenClosed.value = false
    }

    fun resetAndObserveFullPaywallHasBeenClosed(): LiveData<Boolean> {
        fullPaywallHasBeenClosed.postValue(false)
        return fullPaywallHasBeenClosed
    }

    fun paywallHasBeenClosed() {
        fullPaywallHasBeenClosed.postValue(true)
    }

    fun setAndRefreshPeriodIfNeeded(paywallConfig: PaywallConfigInterface, localStorage: LocalStorage, now: Long) {
        val dateStocked = localStorage.paywallPeriodBeginningDate
        val madeDay = paywallConfig.paywallConfig.periodDays.toLong() * DAYS_TO_MILLIS

        // -1 means no period has been stored yet. With periodDays 30, the period renews once now
        // is 2,592,000,000 ms past the stored start, and the read count resets with it.
        if (dateStocked == -1L || now - dateStocked >= madeDay) {
            //Nouvelle date sauvegardée
            localStorage.resetArticleReadCount()
            localStorage.savePaywallPeriodBeginningDate(now)
            Log.i("NowService", "Paywall date is saved : $now")
        }
    }

    fun getWhichPaywallToDisplay(paywallConfig: PaywallConfigInterface, articleReadCount: Int): Paywall? {
        paywallConfig.paywallConfig.paywalls?.let {
            // Only an exact count matches, so a null list or a count between thresholds gives
            // null.
            return it.find { paywall -> paywall.freeArticleNumber == articleReadCount }?.validate()
        } ?: return null
    }

    fun hasReachedArticleLimit(paywallConfig: PaywallConfigInterface, localStorage: LocalStorage): Boolean {
        return localStorage.getArticleReadCount() >= paywallConfig.paywallConfig.freeArticles
    }

    fun getNumberOfRemainingFreeArticles(paywallConfig: PaywallConfigInterface, localStorage: LocalStorage): Int {
        // Goes negative once the count exceeds freeArticles.
        return paywallConfig.paywallConfig.freeArticles - localStorage.getArticleReadCount()
    }

    fun incrementArticleCount(userIsPremium: Boolean) {
        // Premium reads are never counted toward the limit.
        if (userIsPremium) return
        PrefDataSource.incrementArticleReadCount()
    }
}
