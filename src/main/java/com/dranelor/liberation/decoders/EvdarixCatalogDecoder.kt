/*
 * Turns a catalog JSON response into issues grouped by a string key: Gson fills a CatalogPojo,
 * then getIssuesByVersion builds the map. Both public entry points take this same path, and parse
 * failures are logged and come back as null.
 */
package com.dranelor.liberation.decoders

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.decoders.pojo.CatalogPojo
import com.dranelor.liberation.models.view.InfeedPdfItemView

class EvdarixCatalogDecoder {
    private val tag = javaClass.simpleName

    fun decodeCatalog(response: JsonObject?): HashMap<String, ArrayList<InfeedPdfItemView>>? {
        return getPojoFromJson(response)?.getIssuesByVersion()
    }

    fun decodeLastIssue(response: JsonObject?): HashMap<String, ArrayList<InfeedPdfItemView>>? {
        return getPojoFromJson(response)?.getIssuesByVersion()
    }

    /**
     * Gson returns null for a null string, so a null response also yields null here instead of
     * throwing.
     */
    fun getPojoFromJson(response: JsonObject?): CatalogPojo? {
        return try {
            JsonProvider.gson.fromJson(response?.toString(), CatalogPojo::class.java)
        } catch (e: JsonIOException) {
            Log.e(tag, "JsonIOException: Cannot parse item to Catalog object", e)
            null
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "JsonSyntaxException: Cannot parse item to Catalog object", e)
            null
        }
    }
}
