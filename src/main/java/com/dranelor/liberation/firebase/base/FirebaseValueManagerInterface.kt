package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.firebase.objects.OpinionObject
import kotlin.Pair

/**
 * Typed reads by Remote Config key. Primitive reads may return null; decoded reads are declared
 * non-null.
 */
interface FirebaseValueManagerInterface {
    fun boolValue(key: String): Boolean?
    fun intValue(key: String): Int?
    fun doubleValue(key: String): Double?
    fun longValue(key: String): Long?
    fun stringValue(key: String): String?
    fun displayForStatusValue(key: String): DisplayForStatus
    /**
     * Decoded from a JSON string stored under the key.
     */
    fun getDisabledAudioTypologies(key: String): List<String>
    fun blockOpinionObject(key: String): OpinionObject
    fun inFeedSectionedValue(key: String): InFeedSectioned
    /**
     * Each pair keeps a String next to its decoded InFeedSectioned.
     */
    fun inFeedOutbrainSectionedValue(key: String): List<Pair<String, InFeedSectioned>>
}
