/*
 * Keeps a slug-keyed rubric map loaded from remote config and builds content API URLs.
 * syncRubricsList reads a JSON array of URL-encoded entries, decodes each one, then passes the
 * array to setRubricListFromArray, which rebuilds the map that getRubricListHashMap returns. The
 * URL getters resolve remote values against the base content URL through UrlHelper. When the
 * helper returns null, they fall back to a path appended to that base.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.RubricListConfigInterface
import com.dranelor.liberation.firebase.dto.RubricDto
import com.dranelor.liberation.firebase.utils.UrlHelper
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONException

class RubricListConfig(private val rc: FirebaseRCInterface) : RubricListConfigInterface {

    private val tag: String = RubricListConfig::class.java.simpleName
    /**
     * Insertion-ordered, so iteration follows the remote array order; a repeated slug keeps its
     * first position but takes the later value.
     */
    private val rubricsList = LinkedHashMap<String, RubricDto>()

    fun syncRubricsList() {
        try {
            // A null remote string returns early and leaves the current map untouched.
            val jsonArray = JSONArray(rc.firebaseValueManager.stringValue("all_api_rubrics") ?: return)

            for (i in 0 until jsonArray.length()) {
                // Every entry is decoded before the map is cleared, so a malformed escape throws
                // here and the previous rubrics stay; '+' also decodes to a space.
                jsonArray.put(i, URLDecoder.decode(jsonArray.get(i).toString(), "UTF-8"))
            }

            setRubricListFromArray(jsonArray)

        } catch (je: JSONException) {
            Log.e(tag, "Error parsing json Firebase response: JSONException", je)
        } catch (uee: UnsupportedEncodingException) {
            Log.e(tag, "Error parsing Firebase json: Encoding format not supported", uee)
        } catch (iae: IllegalArgumentException) {
            Log.e(tag, "Error decoding Firebase json: IllegalArgumentException", iae)
        }
    }

    fun setRubricListFromArray(jsonArray: JSONArray) {
        rubricsList.clear()

        for (i in 0 until jsonArray.length()) {
            // The try wraps each entry, so one bad entry is logged and skipped without dropping
            // the rest.
            try {
                val rubric = JsonProvider.gson.fromJson(
                    jsonArray.optString(i),
                    RubricDto::class.java
                )

                // Entries whose Gson result or slug is null, or that fail isValid, are dropped.
                rubric?.slug?.let { key ->
                    if (rubric.isValid()) rubricsList[key] = rubric
                }

            } catch (e: JsonSyntaxException) {
                Log.e(tag, "Error parsing json Firebase response: JSONException", e)
            }
        }
    }

    // Getter
    override fun getCollecionUrl(): String {
        val url = UrlHelper.getAbsoluteOrRelative(
            rc.baseApiContentConfig.baseContentUrl,
            rc.firebaseValueManager.stringValue("all_api_collection")
        )
        return url ?: rc.baseApiContentConfig.baseContentUrl + "collections"
    }

    override val rubricUrl: String get() {
        val url = UrlHelper.getAbsoluteOrRelative(
            rc.baseApiContentConfig.baseContentUrl,
            rc.firebaseValueManager.stringValue("all_api_rubric")
        )
        return url ?: rc.baseApiContentConfig.baseContentUrl + "search/published"
    }

    override fun getRubricUrlByIds(): String {
        return rc.baseApiContentConfig.baseContentUrl + "ids"
    }

    override fun getHomeCollectionAlias(): String {
        return rc.firebaseValueManager.stringValue("all_api_home") ?: "accueil-pins"
    }

    /**
     * Returns the live map, not a copy, so callers see later syncs and any change they make alters
     * this config.
     */
    override fun getRubricListHashMap(): LinkedHashMap<String, RubricDto> {
        return rubricsList
    }

    override fun getChecknewsUrl(relative: Boolean): String {
        // Relative mode returns the raw remote value or default path with no base; absolute mode
        // resolves against the base.
        return if (relative) {
            rc.firebaseValueManager.stringValue("all_api_checknews") ?: "sections/checknews/contents/"
        } else {
            val url = UrlHelper.getAbsoluteOrRelative(
                rc.baseApiContentConfig.baseContentUrl,
                rc.firebaseValueManager.stringValue("all_api_checknews")
            )
            url ?: (rc.baseApiContentConfig.baseContentUrl + "sections/checknews/contents/")
        }
    }

    override fun getEvdarixUrl(): String {
        return UrlHelper.getAbsoluteOrRelative(
            rc.baseApiContentConfig.baseContentUrl,
            rc.firebaseValueManager.stringValue("all_evdarix_base_url")
        ) ?: "https://api.evdarix.com/4.0/"
    }
}
