/*
 * Test double for LocalStorage that keeps everything in memory, answers most reads with a fixed
 * default and drops most writes. Only two values survive between calls, each held in its own
 * instance field: the rubrics string, set by saveRubricsToLocalStorage and returned by
 * getRubricsFromLocalStorage, and the premium flag, set by saveUserWasPremium and returned by
 * wasPremium. Each instance starts with its own state.
 */
package com.lanriria.test_commons

import com.google.gson.JsonObject
import com.dranelor.liberation.common.BatchManagerInterface
import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.data.OldApplicationLocalStorage

class DefaultMockPrefDataSource: LocalStorage {
        /**
         * Starts false, so wasPremium reports false until saveUserWasPremium(true) is called.
         */
        private var premium = false
        /**
         * Begins empty and is replaced wholesale by each save, with no merging.
         */
        private var rubrics = ""
        private var token = ""

        /**
         * Always true, and setFirstLaunch ignores its argument, so the code under test sees every
         * launch as the first one.
         */
        override fun isFirstLaunch() = true
        override fun setFirstLaunch(value: Boolean) {}

        override fun restoreNotificationPreferences(
                oldApplicationLocalStorage: OldApplicationLocalStorage,
                batchManager: BatchManagerInterface
        ) {
        }

        override fun incrementArticleReadCount() {
        }

        override fun resetArticleReadCount() {
        }

        /**
         * The increment and reset methods above do nothing, so this reads 0 however many articles
         * are opened.
         */
        override fun getArticleReadCount(): Int  = 0
        /**
         * A new empty map is built on each call, so entries a caller puts into it are gone on the
         * next call, and saveNotifPreferences discards its input.
         */
        override fun getNotifPreferences(): HashMap<String,Boolean> = hashMapOf<String,Boolean>()
        override fun saveNotifPreferences(notifPrefs : HashMap<String,Boolean>){

        }

        override fun getWidgetCacheData(): JsonObject {
            return JsonObject()
        }

        /**
         * Reports success although the data is thrown away, and getWidgetCacheData always returns
         * a fresh empty JsonObject.
         */
        override fun saveWidgetsCacheData(data: JsonObject): Boolean {
            return true
        }

        /**
         * Always false, whatever the update and set methods for the article count are given, since
         * both do nothing.
         */
        override fun canRequestUserForAppReview(): Boolean {
            return false
        }

        override fun updateArticleCountBeforeInAppReview() {
        }

        override fun setArticleCountBeforeInAppReview(articleCountBeforeInAppReview: Int) {

        }

        override fun getRubricsFromLocalStorage(): String = rubrics
        override fun saveRubricsToLocalStorage(rubricsToString: String) {
            rubrics = rubricsToString
        }

        override fun getNumberOfSession(): Int {
            return 0
        }

        override fun incrementSession() {}
        override fun wasPremium() = premium
    override fun saveGAID(gaid: String) {
    }

    /**
     * The parameter shadows the field of the same name, hence this.premium.
     */
    override fun saveUserWasPremium(premium: Boolean) {
            this.premium = premium
        }

    override fun getGAID(): String? {
        return null
    }

    // Tokens, user details, dates and display settings: writes are dropped, reads give nothing
    // stored (null, 0, false, the default font and no paywall period).
    override fun saveAccessToken(accessToken: String?) {}
    override fun saveRefreshToken(refreshToken: String?) {}
    override fun saveIdToken(idToken: String?) {}
    override fun saveUserMail(userMail: String?) {}
    override fun saveNickName(nickName: String?) {}
    override fun saveSuccessRefreshDate(date: String) {}
    override fun saveLastLiveRubricDate(date: String) {}
    override fun saveDisplayMode(displayMode: DisplayMode) {}
    override fun loadDisplayMode(): DisplayMode? = null
    /**
     * A new configuration is built on each call, and saveAppFontSize never changes it.
     */
    override fun loadAppFontSize(): AppFontConf = AppFontConf(true, FontSize.DEFAULT)
    override fun saveAppFontSize(appFontConf: AppFontConf) {}
    override fun loadNumberOfRemainingArticles(): Int = 0
    override fun saveNumberOfRemainingArticles(numberOfRemainingArticles: Int) {}
    override fun isArticleHasBeenAlreadyAddedToFavorite(): Boolean = false
    override fun saveArticleHasBeenAlreadyAddedToFavorite(hasBeenAdded: Boolean) {}
    override fun getAccessToken(): String? = null
    override fun getRefreshToken(): String? = null
    override fun getIdToken(): String? = null
    override fun getUserMail(): String? = null
    override fun getNickName(): String? = null
    override fun getSuccessRefreshDate(): String? = null
    override fun getLastLiveRubricDate(): String? = null
    /**
     * Being a val, it stays -1 however savePaywallPeriodBeginningDate is called.
     */
    override val paywallPeriodBeginningDate: Long = -1
    override fun savePaywallPeriodBeginningDate(date: Long) {}
}
