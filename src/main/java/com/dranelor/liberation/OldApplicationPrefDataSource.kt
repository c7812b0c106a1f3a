package com.dranelor.liberation

import android.content.Context
import android.content.SharedPreferences
import com.dranelor.liberation.data.OldApplicationLocalStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The notification opt-ins saved by the previous version of the app, in its own preferences file
 * (the package's default preferences). LauncherActivity copies them into the current preferences on
 * the first launch. An opt-in the previous version never saved counts as given, as notifications
 * were on by default there.
 */
object OldApplicationPrefDataSource : OldApplicationLocalStorage, KoinComponent {

    private const val NOTIF_KIOSQUE_OPTIN = "notif_kiosque_optin"
    private const val NOTIF_NEWS_OPTIN = "notif_news_optin"
    private const val NOTIF_RECAP_MORNING_OPTIN = "notif_recap_morning_optin"

    private val oldPreferences: SharedPreferences by lazy {
        val context = get<Context>()
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    override fun getNotifKiosqueOptin(): Boolean = oldPreferences.getBoolean(NOTIF_KIOSQUE_OPTIN, true)

    override fun getNotifNewsOptin(): Boolean = oldPreferences.getBoolean(NOTIF_NEWS_OPTIN, true)

    override fun getNotifRecapMorningOptin(): Boolean = oldPreferences.getBoolean(NOTIF_RECAP_MORNING_OPTIN, true)
}
