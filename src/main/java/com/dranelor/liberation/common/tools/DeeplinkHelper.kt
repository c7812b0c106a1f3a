/*
 * Extracts single parameter values from deep link URIs and query strings.
 */
package com.dranelor.liberation.common.tools

import com.dranelor.liberation.common.extensions.queryMap

import java.net.URI

class DeeplinkHelper {
    fun getIdFromRawQuery(uri: URI?): String? {
        uri?.let {
            return it.queryMap()?.get("id")?.takeIf { id -> id.isNotBlank() }
        } ?: return null
    }

    /**
     * Matches only a query that begins with paramName= and returns all the rest, so id=42&x=1 with
     * id gives 42&x=1.
     */
    fun getParamFromDeeplink(query: String?, paramName: String): String? {
        val prefix = "$paramName="
        return if (query != null && query.isNotEmpty() && query.startsWith(prefix)) {
            query.drop(prefix.length)
        } else {
            null
        }
    }
}
