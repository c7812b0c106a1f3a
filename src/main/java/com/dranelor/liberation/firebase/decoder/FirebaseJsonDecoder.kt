/*
 * Turns JSON strings from Firebase configuration into typed objects using the shared Gson instance
 * from JsonProvider. Every method returns null when the input is null or empty, when parsing
 * throws one of the Gson exceptions that method catches, or when the decoded result fails that
 * method's own checks. Caught failures are logged under TAG. The methods keep no state, so they
 * can be called in any order.
 */
package com.dranelor.liberation.firebase.decoder

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.dto.InFeedOutbrainSectionedDto
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.firebase.objects.OpinionObject

class FirebaseJsonDecoder {

    fun decodeSafelyDisplayForStatus(json: String?): DisplayForStatus? {
        if (!json.isNullOrEmpty()) {
            try {
                // The TypeToken carries the target type, and a JSON literal null decodes to null
                // and is returned as is.
                return JsonProvider.gson.fromJson<DisplayForStatus>(
                    json,
                    object : TypeToken<DisplayForStatus?>() {}.type
                )
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "DisplayForStatus for json malformed : $json", e)
            } catch (e: JsonParseException) {
                // JsonSyntaxException is a subclass of JsonParseException, so this branch gets the
                // other parse failures.
                Log.e(TAG, "DisplayForStatus for json malformed : $json", e)
            }
        }
        return null
    }

    fun decodeListOfDisabledAudioTypologies(json: String?): List<String>? {
        if (!json.isNullOrEmpty()) {
            try {
                // Decodes a JSON array of strings; for example ["a","b"] becomes a two-element
                // list. Any other JSON shape throws and ends in one of the catch branches.
                return JsonProvider.gson.fromJson<List<String>>(
                    json,
                    object : TypeToken<List<String?>?>() {}.type
                )
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "List String of disabled Audio for json malformed : $json", e)
            } catch (e: JsonParseException) {
                Log.e(TAG, "List String of disabled Audio for json malformed : $json", e)
            }
        }
        return null
    }

    fun decodeSafelyInFeedSectionedValue(
        json: String?,
    ): InFeedSectioned? {
        if (!json.isNullOrEmpty()) {
            try {
                val sectioned = JsonProvider.gson.fromJson<InFeedSectioned>(
                    json,
                    InFeedSectioned::class.java
                )
                // The result is returned only when the decoded object passes its own isValid
                // check, so a JSON null or an invalid object falls through to null. Only
                // JsonSyntaxException is caught here, so other exceptions reach the caller.
                if (sectioned?.isValid() == true) {
                    return sectioned
                }
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "InFeedSectioned for json malformed : $json", e)
            }
        }
        return null
    }

    fun decodeOpinionObjectSectionedValue(
        json: String?,
    ): OpinionObject? {
        if (!json.isNullOrEmpty()) {
            try {
                val opinionObject = JsonProvider.gson.fromJson<OpinionObject>(
                    json,
                    OpinionObject::class.java
                )
                // A JSON literal null decodes to null and falls through. The object gets no
                // further checks, and only syntax errors are caught.
                if (opinionObject != null) {
                    return opinionObject
                }
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "InFeedSectioned for json malformed : $json", e)
            }
        }
        return null
    }

    fun decodeSafelyInFeedOutbrainSectionedValue(
        json: String?,
    ): List<Pair<String, InFeedSectioned>>? {
        if (!json.isNullOrEmpty()) {
            try {
                val list = JsonProvider.gson.fromJson<List<InFeedOutbrainSectionedDto?>>(
                    json,
                    object : TypeToken<List<InFeedOutbrainSectionedDto?>>() {}.type
                )
                // An entry is kept only when outbrainId is non-empty and both section and
                // afterArticle are zero or more. Bad entries are dropped without failing the whole
                // list. For example, {"outbrainId":"a","section":2,"after_article":0} becomes
                // Pair("a", InFeedSectioned(2, 0)), while the same entry with section -1 is
                // skipped.
                return list?.mapNotNull {
                    val outbrainId = it?.outbrainId
                    val section = it?.section
                    val afterArticle = it?.afterArticle
                    when {
                        outbrainId.isNullOrEmpty() -> null
                        section == null || section < 0 -> null
                        afterArticle == null || afterArticle < 0 -> null
                        else -> Pair(outbrainId, InFeedSectioned(section, afterArticle))
                    }
                }
            } catch (e: JsonSyntaxException) {
                Log.e(TAG, "InFeedSectioned for json malformed : $json", e)
            } catch (e: JsonIOException) {
                Log.e(TAG, "JsonIOException: Cannot parse item to Article object", e)
            }
        }
        return null
    }
}
