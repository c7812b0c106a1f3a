/*
 * Stores the app's settings, counters, account tokens and cached JSON in one SharedPreferences
 * instance, under string keys declared as top-level constants. The object is a Koin component, so
 * the preferences are resolved on first use and shared by every method. Getters read storage
 * directly and return a default when a key is absent. Writes queue with apply(), except the widget
 * cache, which uses commit() to report success. The notification map and widget cache are stored
 * as JSON strings through Gson, and counters read the stored value before writing back the changed
 * one.
 */
package com.dranelor.liberation.data

import android.content.SharedPreferences
import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.BatchManagerInterface
import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.common.tools.JsonProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

private const val sessionNumber: String = "sessionNumber"

// Used to lock the Paywall display
private const val paywallArticleCount: String = "paywallArticleCount"
private const val paywallPeriodBeginning: String = "paywallPeriodBeginning"
private const val APP_IS_DEFAULT_FONT_SCALE: String = "isDefaultFontScale"
private const val APP_FONT_SCALE: String = "fontSscale"
private const val APP_DISPLAY_MODE: String = "displayMode"
private const val dateStamp = "dateStamp"
private const val firstLaunch: String = "firstLaunch"
private const val wasPremiumName: String = "wasPremium"
private const val notifications = "notifications"
private const val mail = "mail"

private const val NUMBER_REMAINING_ARTICLES = "remainingArticles"

private const val name = "name"

private const val access = "access"

private const val id = "id"

private const val refresh = "refresh"

private const val identifier = "identifier"

private const val appReviewName = "arn"

/**
 * Default for the review counter, so an unset counter (-1) differs from one that has reached 0,
 * and no review is requested until a count has been set.
 */
private const val invalidNumber = -1

private const val articleHasBeenAlreadyAddedToFavorite = "articleHasBeenAlreadyAddedToFavorite"

private const val successRefresh = "successRefresh"

private const val widgetCache = "widgetCache"

object PrefDataSource : LocalStorage, KoinComponent {

    const val prefName = "libepreferences2019"

    // Penser à en ajouter un quand on en rajoupte un autre
    const val notifActus = "notif_actus"
    const val notifKiosque = "notif_kiosque"
    const val notifEssential = "notif_essential"

    private const val rubricsFieldName = "rubrics"

    /**
     * Resolved lazily from Koin by inject(), so the first preference access needs the Koin graph
     * to be started.
     */
    private val appSharedPreferences: SharedPreferences by inject()

    override fun isFirstLaunch(): Boolean =
        appSharedPreferences.getBoolean(firstLaunch, true)

    override fun setFirstLaunch(value: Boolean) {
        appSharedPreferences.edit().putBoolean(firstLaunch, value).apply()
    }

    override fun saveRubricsToLocalStorage(rubricsToString: String) {
        appSharedPreferences.edit().putString(rubricsFieldName, rubricsToString).apply()
    }

    override fun getRubricsFromLocalStorage(): String =
        appSharedPreferences.getString(rubricsFieldName, "[]") ?: "[]"

    // Une variable de ce type continuera à descendre jusqu'à ce qu'elle soit égale à 0.
    override fun setArticleCountBeforeInAppReview(articleCountBeforeInAppReview: Int) {
        appSharedPreferences.edit().putInt(
            appReviewName,
            articleCountBeforeInAppReview
        ).apply()
    }

    /**
     * Decrements only while positive: 3 becomes 2, and so on down to 0, where it stays, which
     * makes canRequestUserForAppReview true from then on; an unset counter (-1) is left untouched.
     */
    override fun updateArticleCountBeforeInAppReview() {
        val actualArticleNumberBeforeReview =
            appSharedPreferences.getInt(appReviewName, invalidNumber)
        if (actualArticleNumberBeforeReview > 0) {
            appSharedPreferences.edit().putInt(
                appReviewName,
                actualArticleNumberBeforeReview - 1
            ).apply()
        }
    }

    override fun saveNumberOfRemainingArticles(numberOfRemainingArticles: Int) {
        appSharedPreferences.edit().putInt(
            NUMBER_REMAINING_ARTICLES,
            numberOfRemainingArticles
        ).apply()
    }

    /**
     * Returns 10 until a count has been saved.
     */
    override fun loadNumberOfRemainingArticles(): Int =
        appSharedPreferences.getInt(NUMBER_REMAINING_ARTICLES, 10)

    override fun canRequestUserForAppReview(): Boolean =
        appSharedPreferences.getInt(appReviewName, invalidNumber) == 0

    override fun saveAppFontSize(appFontConf: AppFontConf) {
        // The scale and the default flag are written in two separate edit transactions, each
        // applied on its own.
        appSharedPreferences.edit().putFloat(APP_FONT_SCALE, appFontConf.fontSize.scale).apply()
        appSharedPreferences.edit().putBoolean(APP_IS_DEFAULT_FONT_SCALE, appFontConf.isDefaultSelected).apply()
    }

    override fun loadAppFontSize(): AppFontConf {
        // -1f marks that no scale has been saved.
        val scale = appSharedPreferences.getFloat(APP_FONT_SCALE, -1f)
        val isDefault = appSharedPreferences.getBoolean(APP_IS_DEFAULT_FONT_SCALE, true)

        return if (scale != -1f) {
            // The saved scale is matched against the FontSize entries by exact float equality; a
            // scale that matches no entry falls back to FontSize.DEFAULT, while the stored default
            // flag is kept either way.
            AppFontConf(
                isDefault,
                FontSize.values().find { it.scale == scale } ?: FontSize.DEFAULT
            )
        } else {
            AppFontConf(isDefault, FontSize.DEFAULT)
        }
    }

    override fun saveDisplayMode(displayMode: DisplayMode) {
        appSharedPreferences.edit().putString(APP_DISPLAY_MODE, displayMode.name).apply()
    }

    /**
     * The enum is stored by name and read back with valueOf; the returns inside let exit the whole
     * function, and a stored name that no DisplayMode has makes valueOf throw
     * IllegalArgumentException, which yields AUTO.
     */
    override fun loadDisplayMode(): DisplayMode =
        appSharedPreferences.getString(APP_DISPLAY_MODE, DisplayMode.AUTO.name)?.let {
            try {
                return DisplayMode.valueOf(it)
            } catch (e: IllegalArgumentException) {
                return DisplayMode.AUTO
            }
        } ?: DisplayMode.AUTO

    override fun incrementSession() {
        val appSharedPreferences = appSharedPreferences
        // Reads through getNumberOfSession, whose default is 0, so the first call stores 1.
        val numberOfSession = getNumberOfSession()

        if (numberOfSession == -1) { return }

        appSharedPreferences.edit()
            .putInt(sessionNumber, numberOfSession + 1)
            .apply()
    }

    override fun getNumberOfSession(): Int {
        return appSharedPreferences.getInt(sessionNumber, 0)
    }

    /**
     * Paywall counter of articles read: a stored 4 becomes 5, and resetArticleReadCount sets it
     * back to 0.
     */
    override fun incrementArticleReadCount() {
        val articleCount = getArticleReadCount()
        if (articleCount != -1) {
            appSharedPreferences
                .edit()
                ?.putInt(paywallArticleCount, articleCount + 1)
                ?.apply()
        }
    }


    override fun resetArticleReadCount() {
        appSharedPreferences.edit()?.putInt(paywallArticleCount, 0)?.apply()
    }

    override fun getArticleReadCount(): Int  =
        appSharedPreferences.getInt(paywallArticleCount, 0)

    override val paywallPeriodBeginningDate: Long
        get() = appSharedPreferences.getLong(paywallPeriodBeginning, -1L)

    override fun savePaywallPeriodBeginningDate(date: Long) {
        appSharedPreferences.edit().putLong(paywallPeriodBeginning, date).apply()
    }

    override fun wasPremium(): Boolean = appSharedPreferences.getBoolean(wasPremiumName, false)

    override fun saveUserWasPremium(premium: Boolean) {
        appSharedPreferences.edit().putBoolean(wasPremiumName, premium)?.apply()
    }

    override fun isArticleHasBeenAlreadyAddedToFavorite(): Boolean =
        appSharedPreferences.getBoolean(articleHasBeenAlreadyAddedToFavorite, false)

    override fun saveArticleHasBeenAlreadyAddedToFavorite(hasBeenAdded: Boolean) {
        appSharedPreferences.edit()?.putBoolean(articleHasBeenAlreadyAddedToFavorite, hasBeenAdded)?.apply()
    }

    override fun getNotifPreferences(): HashMap<String, Boolean> {
        return try {
            val prefsJson = appSharedPreferences.getString(notifications, null)

            if (prefsJson != null) {
                // The anonymous TypeToken keeps the generic HashMap<String, Boolean> type, so Gson
                // builds a map of booleans instead of falling back to its default types.
                val prefs: HashMap<String, Boolean> = JsonProvider.gson.fromJson(prefsJson, object: TypeToken<HashMap<String, Boolean>>(){}.type)
                // The value is declared non-null but comes from Gson, which returns null for the
                // JSON literal null, so this check still catches that case.
                if (prefs != null) {
                    return prefs
                }
            }

            // An empty map is returned when nothing is stored, when the stored JSON is null, or
            // when a JsonSyntaxException is thrown on malformed JSON.
            HashMap()

        } catch (exception: JsonSyntaxException) {
            HashMap()
        }
    }

    override fun saveNotifPreferences(notifPrefs: HashMap<String, Boolean>) {
        try {
            // If Gson throws JsonIOException, the error is logged and nothing is written, so the
            // previously stored map stays in place.
            appSharedPreferences.edit()?.putString(notifications, JsonProvider.gson.toJson(notifPrefs))?.apply()
        } catch (ex: JsonIOException) {
            Log.e("PrefDataSource", "Cannot parse notifPrefs to json")
        }
    }

    override fun saveGAID(gaid: String) {
        appSharedPreferences.edit()?.putString(identifier, gaid)?.apply()
    }

    override fun getGAID(): String? =
        appSharedPreferences.getString(identifier, null)

    override fun saveUserMail(userMail: String?) {
        // With the Android Editor, putting a null string has the same effect as removing the key,
        // so a null mail clears it just as purgeUserMail does.
        appSharedPreferences.edit()?.putString(mail, userMail)?.apply()
    }

    fun purgeUserMail() {
        appSharedPreferences.edit()?.remove(mail)?.apply()
    }

    override fun getUserMail(): String? =
        appSharedPreferences.getString(mail, null)

    override fun saveNickName(nickName: String?) {
        // A null nickname clears the key, the same way a null mail does.
        appSharedPreferences.edit()?.putString(name, nickName)?.apply()
    }

    fun purgeNickName() {
        appSharedPreferences.edit()?.remove(name)?.apply()
    }

    override fun getNickName(): String? =
        appSharedPreferences.getString(name, null)

    override fun saveAccessToken(accessToken: String?) {
        // The access, id and refresh token setters below all accept null, which clears their key
        // in the same way.
        appSharedPreferences.edit()?.putString(access, accessToken)?.apply()
    }

    override fun getAccessToken(): String? = appSharedPreferences.getString(access, null)

    override fun saveIdToken(idToken: String?) {
        appSharedPreferences.edit()?.putString(id, idToken)?.apply()
    }

    override fun getIdToken(): String? = appSharedPreferences.getString(id, null)

    override fun saveRefreshToken(refreshToken: String?) {
        appSharedPreferences.edit()?.putString(refresh, refreshToken)?.apply()
    }

    override fun getRefreshToken(): String? = appSharedPreferences.getString(refresh, null)

    override fun saveLastLiveRubricDate(date: String) {
        appSharedPreferences.edit()?.putString(dateStamp, date)?.apply()
    }

    override fun getLastLiveRubricDate(): String? = appSharedPreferences.getString(dateStamp, null)

    override fun saveSuccessRefreshDate(date: String) {
        appSharedPreferences.edit()?.putString(successRefresh, date)?.apply()
    }

    fun purgeSuccessRefreshDate() {
        // Removes the key, so getSuccessRefreshDate returns null afterwards.
        appSharedPreferences.edit().remove(successRefresh).apply()
    }

    override fun getSuccessRefreshDate(): String? = appSharedPreferences.getString(successRefresh, null)

    override fun restoreNotificationPreferences(oldApplicationLocalStorage: OldApplicationLocalStorage, batchManager: BatchManagerInterface) {

        // Copies the three opt-in flags from the old storage into the new notification map.
        val notifNewsOptin = oldApplicationLocalStorage.getNotifNewsOptin()
        val notifKiosqueOptin = oldApplicationLocalStorage.getNotifKiosqueOptin()
        val notifRecapMorningOptin = oldApplicationLocalStorage.getNotifRecapMorningOptin()

        val notifPreferences = HashMap<String, Boolean>()
        notifPreferences[notifActus] = notifNewsOptin
        notifPreferences[notifKiosque] = notifKiosqueOptin
        notifPreferences[notifEssential] = notifRecapMorningOptin

        // The map is saved locally before the same map is passed to the batch manager to send push
        // opt-in tags.
        saveNotifPreferences(notifPreferences)
        batchManager.sendTagForPushOptin(notifPreferences)
    }

    override fun saveWidgetsCacheData(data: JsonObject): Boolean {
        // commit() writes synchronously and reports whether the write succeeded; the elvis
        // operator turns a null result into false.
        return appSharedPreferences.edit().putString(widgetCache, data.toString())?.commit() ?: false
    }

    override fun getWidgetCacheData(): JsonObject? {
        // Returns the parsed object when a cache string exists, and null when nothing has been
        // stored.
        val cachedJson = appSharedPreferences.getString(widgetCache, null)

        if (cachedJson != null) {
            var cache: JsonObject? = null
            try {
                cache = JsonParser.parseString(cachedJson).asJsonObject
            } catch (exception: JsonIOException) {}

            if (cache != null) {
                return cache
            }
        }
        return null
    }
}
