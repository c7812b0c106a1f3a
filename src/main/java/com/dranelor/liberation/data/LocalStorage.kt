/*
 * Defines the storage contract the app uses for auth tokens, user identity, notification
 * preferences, display and font settings, cached rubric and widget data, session and first-launch
 * flags, and counters for articles read, in-app review and the paywall period. Values go in
 * through save, set, increment or update calls and come back through get, load or Boolean query
 * methods. restoreNotificationPreferences is the one member that takes an
 * OldApplicationLocalStorage and a BatchManagerInterface.
 */
package com.dranelor.liberation.data

import com.google.gson.JsonObject
import com.dranelor.liberation.common.BatchManagerInterface
import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.DisplayMode
import java.util.HashMap

interface LocalStorage {

    fun saveAccessToken (accessToken: String?)

    fun saveRefreshToken (refreshToken: String?)

    fun saveIdToken(idToken: String?)

    fun saveNotifPreferences(notifPrefs: HashMap<String, Boolean>)

    fun saveUserMail(userMail: String?)

    fun saveNickName(nickName: String?)

    fun saveGAID(gaid: String)

    fun saveRubricsToLocalStorage(rubricsToString: String)

    fun saveSuccessRefreshDate(date: String)

    fun saveLastLiveRubricDate(date: String)

    fun saveDisplayMode(displayMode: DisplayMode)

    /**
     * Nullable, unlike loadAppFontSize, so callers must handle the case where no DisplayMode is
     * available.
     */
    fun loadDisplayMode(): DisplayMode?

    fun loadAppFontSize(): AppFontConf

    fun resetArticleReadCount()

    fun saveAppFontSize(appFontConf: AppFontConf)

    fun restoreNotificationPreferences(oldApplicationLocalStorage: OldApplicationLocalStorage,
                                       batchManager: BatchManagerInterface)

    fun setArticleCountBeforeInAppReview(articleCountBeforeInAppReview: Int)

    fun canRequestUserForAppReview(): Boolean

    fun loadNumberOfRemainingArticles(): Int

    fun updateArticleCountBeforeInAppReview()

    fun saveNumberOfRemainingArticles(numberOfRemainingArticles: Int)

    fun incrementArticleReadCount()

    fun isArticleHasBeenAlreadyAddedToFavorite(): Boolean

    fun saveArticleHasBeenAlreadyAddedToFavorite(hasBeenAdded: Boolean)

    fun wasPremium(): Boolean

    fun saveUserWasPremium(premium: Boolean)

    fun setFirstLaunch(value: Boolean)

    fun saveWidgetsCacheData(data: JsonObject): Boolean
    fun incrementSession()

    fun getWidgetCacheData(): JsonObject?

    fun isFirstLaunch(): Boolean

    fun getNumberOfSession(): Int

    /**
     * Tokens are nullable on both save and get, so callers must handle an absent token.
     */
    fun getAccessToken (): String?

    fun getRefreshToken (): String?

    fun getIdToken (): String?

    fun getNotifPreferences (): HashMap<String, Boolean>

    fun getUserMail (): String?

    fun getNickName (): String?

    fun getGAID (): String?

    fun getRubricsFromLocalStorage(): String?

    fun getSuccessRefreshDate(): String?

    fun getLastLiveRubricDate(): String?

    fun getArticleReadCount(): Int

    /**
     * Server time in milliseconds at which the current free-article period began, -1 when none
     * has begun.
     */
    val paywallPeriodBeginningDate: Long

    /**
     * Pairs with paywallPeriodBeginningDate, which documents -1 as the value meaning no period has
     * begun.
     */
    fun savePaywallPeriodBeginningDate(date: Long)

}
