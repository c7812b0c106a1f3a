/*
 * Reads smartpave placements and ad-format settings from remote config and joins them into
 * SmartPave objects for the home, subhome and rubric lists. fetchSmartPaveList has to run first.
 * It fills the three position maps from JSON arrays of URL-encoded position objects, keyed by
 * their type, and it replaces smartPaveConfig with the parsed config, or with an empty
 * InfeedConfig when the config is invalid. Each public getter then takes the config key entry and
 * the list-specific position of one type and hands both to createSmartPave. The result is null
 * when either side is missing. All of this state lives in mutable fields that each fetch
 * overwrites.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.InfeedSmartPaveConfigInterface
import com.dranelor.liberation.firebase.objects.SmartPave
import com.dranelor.liberation.firebase.objects.infeeds.InfeedConfig
import com.dranelor.liberation.firebase.objects.infeeds.InfeedKeys
import com.dranelor.liberation.firebase.objects.infeeds.InfeedPosition
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.LinkedHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class InfeedSmartPaveConfig(private var rc: FirebaseRCInterface) : InfeedSmartPaveConfigInterface {
    private val tag = javaClass.simpleName

    // List of smartpave position depending on tablet or mobile format
    var smartPavePositionListForHome = LinkedHashMap<String, InfeedPosition>()
    var smartPavePositionListForSubHome = LinkedHashMap<String, InfeedPosition>()
    var smartPavePositionListForRubric = LinkedHashMap<String, InfeedPosition>()

    // Smartpave config list (format, page ids..)
    var smartPaveConfig = InfeedConfig()

    /**
     * The three position maps are refreshed first, each on its own, so they are updated even when
     * the config parse below fails. On that failure the method returns early and the previous
     * smartPaveConfig stays in place.
     */
    fun fetchSmartPaveList(isTablet: Boolean) {
        // Retrieve position list from remote config
        fetchSmartPavePosition(rc.firebaseValueManager.stringValue(getHomeKey(isTablet)), smartPavePositionListForHome)
        fetchSmartPavePosition(rc.firebaseValueManager.stringValue(getSubHomeKey(isTablet)), smartPavePositionListForSubHome)
        fetchSmartPavePosition(rc.firebaseValueManager.stringValue(getRubricKey(isTablet)), smartPavePositionListForRubric)

        // Retrieve smartpave remote configuration from remote config
        val smartPavesConfigFromRC = try {
            if (isTablet)
                // Only a missing remote value falls back to the built-in default JSON. A value
                // that is present but malformed goes to the JSONException branch instead, so no
                // config is applied.
                JSONObject(rc.firebaseValueManager.stringValue("and_tab_smartpave_conf") ?: DEFAULT_SMARTPAVE_TABLET_CONFIG)
            else
                JSONObject(rc.firebaseValueManager.stringValue("and_mob_smartpave_conf") ?: DEFAULT_SMARTPAVE_MOBILE_CONFIG)
        } catch (exception: JSONException) {
            Log.e(tag, "JSONException when parsing smartpave config", exception)
            return
        } catch (exception: UnsupportedEncodingException) {
            Log.e(tag, "UnsupportedEncodingException when parsing smartpave config", exception)
            return
        }

        // Get smartpave config
        smartPaveConfig = getSmartPaveConfigList(smartPavesConfigFromRC) ?: InfeedConfig()
    }

    /**
     * A null value is turned into a JSONException so it is logged like malformed JSON. On either
     * failure the target map is not cleared and keeps what the previous fetch stored.
     */
    fun fetchSmartPavePosition(keyValue: String?, smartPavePositionList: LinkedHashMap<String, InfeedPosition>) {
        try {
            // Retrieve stringified json array from remote config
            val smartPavePositionArray = JSONArray(keyValue ?: throw JSONException("No smartpave position value"))
            // Set position list from JSONArray
            setPositionListWithArray(smartPavePositionList, smartPavePositionArray)
        } catch (exception: JSONException) {
            Log.e(tag, "JSONException when parsing smartpave position with key $keyValue", exception)
        } catch (exception: UnsupportedEncodingException) {
            Log.e(tag, "UnsupportedEncodingException when parsing smartpave position with key $keyValue", exception)
        }
    }

    /**
     * Fill the position list from a JSONArray of URL-encoded smartpave positions
     * @param list map filled with the valid positions, keyed by their type
     * @param array JSONArray that contains the smartpave positions (e.g. [{ "section": 1, "article": 4, "type": "smartpave1" },...])
     */
    private fun setPositionListWithArray(list: LinkedHashMap<String, InfeedPosition>, array: JSONArray) {
        // URL decoding every element of array
        for (i in 0 until array.length()) {
            try {
                // Each element is stringified and replaced in place by its URL-decoded text. If
                // decoding throws, the element keeps its raw text and is still parsed in the next
                // loop.
                array.put(i, URLDecoder.decode(array.get(i).toString(), "UTF-8"))
            } catch (exception: UnsupportedEncodingException) {
                Log.e(tag, "UnsupportedEncodingException when URLDecoding array[$i]")
            } catch (exception: IllegalArgumentException) {
                Log.e(tag, "IllegalArgumentException when URLDecoding array[$i]")
            }
        }

        // Parsing json array to list
        list.clear()
        // Elements that don't parse or fail isValid are skipped. When two entries share a type,
        // the later one wins, but LinkedHashMap keeps the key at its first insertion position.
        for (i in 0 until array.length()) {
            try {
                val smartpavePosition = JsonProvider.gson.fromJson(array.optString(i), InfeedPosition::class.java)
                if (smartpavePosition != null && smartpavePosition.isValid()) list[smartpavePosition.type] = smartpavePosition
            } catch (exception: JsonSyntaxException) {
                Log.e(tag, "Erreur parsing Firebase json", exception)
            }
        }
    }

    /**
     *  Return Smartpave config or null if json is badly formatted or invalid
     */
    fun getSmartPaveConfigList(json: JSONObject): InfeedConfig? =
        try {
            // The org.json object goes to Gson through its text. An object that parses but fails
            // isValid also becomes null, and the caller then falls back to an empty InfeedConfig.
            JsonProvider.gson.fromJson(json.toString(), InfeedConfig::class.java).takeIf { it.isValid() }
        } catch (exception: JsonSyntaxException) {
            Log.e(tag, "Erreur parsing smartpave config json", exception)
            null
        }

    fun createSmartPave(keys: InfeedKeys?, position: InfeedPosition?): SmartPave? {
        // Returns null unless both a key entry and a position exist for the same type. siteId is
        // shared by every pave. A smartpave format id is numeric; any other one counts as missing.
        val formatId = keys?.formatId?.toIntOrNull()
        // Example: keys with formatId "29056" and a position with section 1 and afterArticle 4
        // give SmartPave(1, 4, siteId, 29056, pageId).
        return if (keys != null && position != null && formatId != null) SmartPave(position.section, position.afterArticle, smartPaveConfig.siteId, formatId, keys.pageId) else null
    }

    // Get smartpave position for the requested List
    enum class ListType { HOME, SUBHOME, RUBRIC }

    /**
     * A lookup returns null when no valid entry with that exact type string was stored in the
     * chosen map. The types "smartpave1", "smartpave2", "smartpave3" and "abo" must match the type
     * field in the remote JSON.
     */
    fun getSmartPaveOnePosition(listType: ListType) =
        when (listType) {
            ListType.HOME -> smartPavePositionListForHome["smartpave1"]
            ListType.SUBHOME -> smartPavePositionListForSubHome["smartpave1"]
            ListType.RUBRIC -> smartPavePositionListForRubric["smartpave1"]
        }

    fun getSmartPaveTwoPosition(listType: ListType) =
        when (listType) {
            ListType.HOME -> smartPavePositionListForHome["smartpave2"]
            ListType.SUBHOME -> smartPavePositionListForSubHome["smartpave2"]
            ListType.RUBRIC -> smartPavePositionListForRubric["smartpave2"]
        }

    fun getSmartPaveThreePosition(listType: ListType) =
        when (listType) {
            ListType.HOME -> smartPavePositionListForHome["smartpave3"]
            ListType.SUBHOME -> smartPavePositionListForSubHome["smartpave3"]
            ListType.RUBRIC -> smartPavePositionListForRubric["smartpave3"]
        }

    fun getAboPavePosition(listType: ListType) =
        when (listType) {
            ListType.HOME -> smartPavePositionListForHome["abo"]
            ListType.SUBHOME -> smartPavePositionListForSubHome["abo"]
            ListType.RUBRIC -> smartPavePositionListForRubric["abo"]
        }

    // Get smartpave siteId (same for every config)
    override val smartPaveSiteId get() = smartPaveConfig.siteId

    // Get smartpave config
    fun getSmartPaveOneConfig() = smartPaveConfig.keys.firstOrNull { it.type == "smartpave1" }
    /**
     * firstOrNull means a type that appears twice in the config keys resolves to its first
     * occurrence, unlike the position maps, where the last entry wins.
     */
    fun getSmartPaveTwoConfig() = smartPaveConfig.keys.firstOrNull { it.type == "smartpave2" }
    fun getSmartPaveThreeConfig() = smartPaveConfig.keys.firstOrNull { it.type == "smartpave3" }
    fun getAboPaveConfig() = smartPaveConfig.keys.firstOrNull { it.type == "abo" }

    /**
     * Config entries are shared by all three lists, so home, subhome and rubric get the same
     * format and page ids, and only the position depends on listType.
     */
    override fun getSmartPaveOne(listType: ListType) = createSmartPave(getSmartPaveOneConfig(), getSmartPaveOnePosition(listType))
    override fun getSmartPaveTwo(listType: ListType) = createSmartPave(getSmartPaveTwoConfig(), getSmartPaveTwoPosition(listType))
    override fun getSmartPaveThree(listType: ListType) = createSmartPave(getSmartPaveThreeConfig(), getSmartPaveThreePosition(listType))
    override fun getSmartPaveAbo(listType: ListType) = createSmartPave(getAboPaveConfig(), getAboPavePosition(listType))

    // Remote config keys
    fun getHomeKey(isTablet: Boolean) = if (isTablet) "and_tab_home_smartpave_position" else "and_mob_home_smartpave_position"
    fun getRubricKey(isTablet: Boolean) = if (isTablet) "and_tab_rubric_smartpave_position" else "and_mob_rubric_smartpave_position"
    fun getSubHomeKey(isTablet: Boolean) = if (isTablet) "and_tab_subhome_smartpave_position" else "and_mob_subhome_smartpave_position"

    companion object {
        // Fallback configs used when remote config has no value
        private const val DEFAULT_SMARTPAVE_TABLET_CONFIG = "{\"site_id\":0,\"keys\":[{\"type\":\"smartpave1\",\"format_id\":29056,\"page_id\":0},{\"type\":\"smartpave2\",\"format_id\":30349,\"page_id\":0},{\"type\":\"abo\",\"format_id\":86155,\"page_id\":0}]}"
        /**
         * The tablet and mobile defaults are identical and have no smartpave3 entry, so
         * getSmartPaveThree returns null unless remote config supplies one.
         */
        private const val DEFAULT_SMARTPAVE_MOBILE_CONFIG = "{\"site_id\":0,\"keys\":[{\"type\":\"smartpave1\",\"format_id\":29056,\"page_id\":0},{\"type\":\"smartpave2\",\"format_id\":30349,\"page_id\":0},{\"type\":\"abo\",\"format_id\":86155,\"page_id\":0}]}"
    }
}
