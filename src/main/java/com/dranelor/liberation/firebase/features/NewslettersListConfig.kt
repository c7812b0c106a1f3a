/*
 * Loads the newsletter list from remote config and publishes it through a LiveData. The config
 * value is a JSON array whose elements are URL-encoded strings. fetchNewslettersList decodes each
 * element in place and hands the array to setNewslettersListFromArray, which parses each element
 * with Gson, filters it and replaces the LiveData value. Observers get nothing until a fetch
 * succeeds, and a failure while decoding leaves the previous value untouched.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.NewslettersListConfigInterface
import com.dranelor.liberation.firebase.objects.Newsletter
import org.json.JSONArray
import org.json.JSONException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class NewslettersListConfig(private var rc: FirebaseRCInterface) :
    NewslettersListConfigInterface {
    /**
     * Holds the last published list; getNewsletterListHashMap hands out this same instance, so
     * observers see every later fetch.
     */
    private var newslettersList = MutableLiveData<ArrayList<Newsletter>>()
    private val tag = javaClass.simpleName

    fun fetchNewslettersList() {
        try {
            // A missing key returns from the whole function without publishing anything.
            val jsonArray = JSONArray(
                rc.firebaseValueManager.stringValue("all_newsletters") ?: return
            )
            for (i in 0 until jsonArray.length()) {
                // Each element is replaced by its decoded string, so setNewslettersListFromArray
                // receives plain JSON text at every index.
                jsonArray.put(
                    i, URLDecoder.decode(jsonArray.get(i).toString(), "UTF-8")
                )
            }
            setNewslettersListFromArray(jsonArray)
        } catch (e: JSONException) {
            Log.e(
                tag,
                "Error parsing json Firebase response: JSONException", e
            )
        } catch (e: UnsupportedEncodingException) {
            Log.e(
                tag,
                "Error parsing Firebase json: Encoding format not supported", e
            )
        } catch (e: IllegalArgumentException) {
            // URLDecoder throws IllegalArgumentException on malformed percent escapes, and this
            // stops decoding for the whole array.
            Log.e(
                tag,
                "Error parsing Firebase json: Invalid URL encoding", e
            )
        }
    }

    /**
     * A parse failure skips only that element; the rest of the array is still read.
     */
    fun setNewslettersListFromArray(json: JSONArray) {
        val list = ArrayList<Newsletter>()
        val length = json.length()
        for (i in 0 until length) {
            try {
                // optString gives an empty string for a null element, and Gson returns null for
                // it, which the null check below drops.
                val item = JsonProvider.gson
                    .fromJson(json.optString(i), Newsletter::class.java)
                // Items that fail isValid or whose contentURL contains "tumitonnes" are left out
                // of the published list.
                if (item != null && item.isValid() && !item.contentURL.contains("tumitonnes")) {
                    list.add(item)
                }
            } catch (e: JsonSyntaxException) {
                Log.e(
                    tag,
                    "Error parsing json Firebase response: JSONException", e
                )
            }
        }
        // Assigning value directly requires the main thread, so this method and
        // fetchNewslettersList must run there.
        newslettersList.value = list
    }

    override fun getNewsletterListHashMap(): LiveData<ArrayList<Newsletter>> {
        return newslettersList
    }

}
