/*
 * Maps a tag API response into a list of TagPojo, dropping null entries and filling a missing id
 * from the slug.
 */
package com.dranelor.liberation.decoders

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.decoders.pojo.TagApiResponse
import com.dranelor.liberation.decoders.pojo.TagPojo

class TagDecoder {

    private val gson = Gson()

    fun decodeTags(jsonObject: JsonObject): List<TagPojo> {
        return try {
            gson.fromJson(jsonObject, TagApiResponse::class.java)
                .payload
                .filterNotNull()
                .map { t ->
                    TagPojo(
                        id = t.id ?: t.slug,
                        slug = t.slug,
                        description = t.description,
                        text = t.text,
                        subtype = t.subtype,
                        name = t.name
                    )
                }
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught, so malformed input gives an empty list, the same
            // result as a response with no tags.
            emptyList()
        }
    }

}
