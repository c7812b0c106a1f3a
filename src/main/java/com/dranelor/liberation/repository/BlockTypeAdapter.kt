/*
 * Maps a Block to a JSON envelope holding its class simple name, a view-holder id and a data
 * object, and maps it back again. Field mapping goes through a private reflective Gson that skips
 * transient fields. Only ArticlePreviewView survives a round trip, and every other type reads back
 * as EndOfPageLoader.
 */
package com.dranelor.liberation.repository

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.dranelor.liberation.models.view.Block

import java.lang.reflect.Modifier
import java.lang.reflect.Type

class BlockTypeAdapter : JsonSerializer<Block>, JsonDeserializer<Block> {

    /**
     * This Gson has no Block adapter, so mapping uses reflection rather than calling back into
     * this adapter.
     */
    private val gson = GsonBuilder()
        .excludeFieldsWithModifiers(Modifier.TRANSIENT)
        .create()

    override fun serialize(
        src: Block,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()

        // Writes, for example, "ArticlePreviewView" for Block.ArticlePreviewView; deserialize
        // matches that exact string, so renaming the class breaks reading stored JSON.
        jsonObject.addProperty("blockType", src::class.java.simpleName)
        // Written for readers of the JSON; deserialize never reads it back.
        jsonObject.addProperty("typeViewHolderId", src.typeViewHolder.id)

        // The end-of-page loader carries no data; other blocks fall back to an empty object
        // when they cannot be serialized
        when (src) {
            is Block.ArticlePreviewView -> {
                jsonObject.add("data", gson.toJsonTree(src))
            }
            is Block.EndOfPageLoader -> {
                jsonObject.add("data", JsonObject())
            }
            else -> {
                try {
                    jsonObject.add("data", gson.toJsonTree(src, src::class.java))
                } catch (e: Exception) {
                    jsonObject.add("data", JsonObject())
                }
            }
        }

        return jsonObject
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Block {
        val jsonObject = json.asJsonObject
        // If blockType is missing, get returns null and asString throws.
        val blockTypeViewHolder = jsonObject.get("blockType").asString
        val data = jsonObject.get("data")

        return when (blockTypeViewHolder) {
            "ArticlePreviewView" -> gson.fromJson(data, Block.ArticlePreviewView::class.java)
            else -> Block.EndOfPageLoader
        }
    }

}
