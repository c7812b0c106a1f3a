/*
 * Loads the partner apps list from remote config. fetchPartnerAppList parses the remote JSON array
 * and passes it to setPartnerAppListFromArray, which clears and refills one shared list.
 * getPartnerApps hands out that same list instance rather than a new one, so a caller holding it
 * sees later refreshes. Nothing is loaded until fetchPartnerAppList is called.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.PartnerAppListConfigInterface
import com.dranelor.liberation.firebase.dto.PartnerAppDto
import com.dranelor.liberation.firebase.objects.PartnerApp
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException

class PartnerAppListConfig(private var rc: FirebaseRCInterface) : PartnerAppListConfigInterface {

    private var partnerAppList = ArrayList<PartnerApp>()
    private val tag = PartnerAppListConfig::class.java.simpleName

    fun fetchPartnerAppList() {
        try {
            // A missing value becomes an empty string, which JSONArray rejects with a
            // JSONException. The exception is only logged and the previously loaded list is kept.
            val jsonPartnerApp = JSONArray(rc.firebaseValueManager.stringValue("and_partner_apps") ?: "")
            setPartnerAppListFromArray(jsonPartnerApp)
        } catch (exception: JSONException) {
            Log.e(tag, "Error parsing Firebase json: JSONException", exception)
        } catch (exception: UnsupportedEncodingException) {
            Log.e(tag, "Error parsing Firebase json: Format non supportés", exception)
        }
    }

    fun setPartnerAppListFromArray(json: JSONArray) {
        // The list is cleared before parsing, so a refresh replaces the old entries instead of
        // merging with them, even if few new entries survive.
        partnerAppList.clear()
        for (i in 0 until json.length()) {
            try {
                val partnerAppListFromJson = JsonProvider.gson.fromJson(json.optString(i), PartnerAppDto::class.java)
                // An entry is kept only when title, subtitle and iconUrl are non-empty and the
                // DTO's own redirection check passes. Malformed entries are logged and skipped
                // without stopping the loop.
                if (partnerAppListFromJson != null && partnerAppListFromJson.title.isNullOrEmpty().not() &&
                    partnerAppListFromJson.subtitle.isNullOrEmpty().not() &&
                    partnerAppListFromJson.iconUrl.isNullOrEmpty().not() &&
                    partnerAppListFromJson.isRedirectionValid()
                ) {
                    partnerAppList.add(PartnerApp(partnerAppListFromJson.title, partnerAppListFromJson.subtitle, partnerAppListFromJson.iconUrl, partnerAppListFromJson.appId, partnerAppListFromJson.appUrl))
                }
            } catch (exception: JsonSyntaxException) {
                Log.e(tag, "Error parsing Firebase json", exception)
            }
        }
    }

    override fun getPartnerApps(): ArrayList<PartnerApp> = partnerAppList
}
