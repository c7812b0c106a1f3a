/*
 * Exposes three Boolean notification opt-in flags, passed into
 * LocalStorage.restoreNotificationPreferences.
 */
package com.dranelor.liberation.data

interface OldApplicationLocalStorage {
    fun getNotifKiosqueOptin(): Boolean
    fun getNotifNewsOptin(): Boolean
    fun getNotifRecapMorningOptin(): Boolean
}
