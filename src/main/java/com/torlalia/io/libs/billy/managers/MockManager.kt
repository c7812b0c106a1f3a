/*
 * Reads the bundled asset inapp.json and parses it into one SkuDetails, giving null if parsing
 * throws JSONException.
 */
package com.torlalia.io.libs.billy.managers

import android.content.Context
import com.android.billingclient.api.SkuDetails
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONException

internal object MockManager {

    fun getMockSkuDetails(context: Context): SkuDetails? {
        val inputStream = context.assets.open("inapp.json")
        // use closes the reader once the text is read.
        val inputAsString = inputStream.bufferedReader().use { it.readText() }
        return try { SkuDetails(inputAsString) } catch (e: JSONException) { null }
    }
}
