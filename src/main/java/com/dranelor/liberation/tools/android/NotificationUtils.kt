/*
 * Decides whether notifications are enabled: the system must allow them for the app, and at least
 * one stored preference, read from Koin-injected LocalStorage, must be true.
 */
package com.dranelor.liberation.tools.android

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.dranelor.liberation.data.LocalStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationUtils: KoinComponent {

    private val localStorage: LocalStorage by inject()

    fun isNotificationsEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
                && localStorage.getNotifPreferences().containsValue(true)
    }
}
