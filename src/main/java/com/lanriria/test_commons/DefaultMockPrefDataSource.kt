package com.lanriria.test_commons

import com.google.gson.JsonObject
import com.dranelor.liberation.common.BatchManagerInterface
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.data.OldApplicationLocalStorage

/**
 * In-memory LocalStorage for tests: only rubrics and the premium flag are kept between calls;
 * other reads return fixed values and other writes are dropped.
 */
class DefaultMockPrefDataSource: LocalStorage {
        private var premium = false
        private var rubrics = ""
        private var token = ""

        /**
         * Always true and setFirstLaunch ignores its value, so first-launch paths run on every
         * call.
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

        override fun getArticleReadCount(): Int  = 0
        override fun getNotifPreferences(): HashMap<String,Boolean> = hashMapOf<String,Boolean>()
        override fun saveNotifPreferences(notifPrefs : HashMap<String,Boolean>){

        }

        override fun getWidgetCacheData(): JsonObject {
            return JsonObject()
        }

        /**
         * Reports success but keeps nothing; getWidgetCacheData always returns an empty object.
         */
        override fun saveWidgetsCacheData(data: JsonObject): Boolean {
            return true
        }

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
     * The parameter shadows the field, hence this.premium.
     */
    override fun saveUserWasPremium(premium: Boolean) {
            this.premium = premium
        }

    override fun getGAID(): String? {
        return null
    }
}
