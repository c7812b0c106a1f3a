/*
 * Parses a JSON array of authors into OriginalAuthorPojo objects with Gson.
 */
package com.dranelor.liberation.decoders

import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.decoders.pojo.OriginalAuthorPojo

class AuthorDecoder {
    fun decodeAuthors(jsonArray: JsonArray): List<OriginalAuthorPojo> {
        return try {
            // The TypeToken keeps the List element type that erasure would drop; a null result or
            // malformed data gives an empty list.
            val authorListType = object : TypeToken<List<OriginalAuthorPojo>>() {}.type
            JsonProvider.gson.fromJson<List<OriginalAuthorPojo>>(jsonArray, authorListType) ?: emptyList()
        } catch (e: JsonSyntaxException) {
            emptyList()
        }
    }
}
