package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.firebase.objects.OpinionObject
import kotlin.Pair

/**
 * Typed reads by Remote Config key. Every read may return null; decoded reads also give null for
 * a missing or malformed value, and callers fall back to their own defaults.
 */
interface FirebaseValueManagerInterface {
    fun boolValue(key: String): Boolean?
    fun intValue(key: String): Int?
    fun doubleValue(key: String): Double?
    fun longValue(key: String): Long?
    fun stringValue(key: String): String?
    fun displayForStatusValue(key: String): DisplayForStatus?
    /**
     * Decoded from a JSON string stored under the key.
     */
    fun getDisabledAudioTypologies(key: String): List<String>?
    fun blockOpinionObject(key: String): OpinionObject?
    fun inFeedSectionedValue(key: String): InFeedSectioned?
    /**
     * Each pair keeps a String next to its decoded InFeedSectioned.
     */
    fun inFeedOutbrainSectionedValue(key: String): List<Pair<String, InFeedSectioned>>?
}
