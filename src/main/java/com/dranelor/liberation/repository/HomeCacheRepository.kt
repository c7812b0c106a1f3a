/*
 * Keeps a single cached copy of the Home screen's article previews in the database, so they can be
 * shown again later. Blocks go through a Gson instance that ignores fields declared on `Block`
 * itself: `saveHomeData` writes them as one JSON string, and `getCachedHomeData` reads them back
 * along with the last live article date. `isCacheValid` compares the stored `cachedAt` time with
 * the current clock. Every method switches to `ioDispatcher`. Failures are caught and logged and
 * turned into null, false or no effect.
 */
package com.dranelor.liberation.repository

import android.util.Log
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.database.dao.HomeCacheDao
import com.dranelor.liberation.database.entity.HomeCacheEntity
import com.dranelor.liberation.models.view.Block
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ═══════════════════════════════════════════════════════════════════════════
 * HOME CACHE REPOSITORY
 * ═══════════════════════════════════════════════════════════════════════════
 * 
 * Manages caching for Home screen blocks.
 */
class HomeCacheRepository(
    private val dao: HomeCacheDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    private val TAG = "HomeCacheRepository"
    
    /**
     * The exclusion applies to both writing and reading, so fields declared on the `Block` base
     * class are never stored or restored; only fields of the subclass go through JSON.
     */
    private val gson: Gson = GsonBuilder()
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                // Skip fields declared on the Block base class
                return f.declaringClass == Block::class.java
            }
            override fun shouldSkipClass(clazz: Class<*>) = false
        })
        .disableHtmlEscaping()
        .create()
    
    /**
     * Save Home blocks to cache
     */
    suspend fun saveHomeData(blocks: List<Block>, lastLiveDate: String?) = 
        withContext(ioDispatcher) {
            // Any failure is only logged, so the caller cannot tell whether the save happened.
            try {
                // Extract only ArticlePreviewView blocks
                val articleBlocks = blocks.filterIsInstance<Block.ArticlePreviewView>()
                
                val json = gson.toJson(articleBlocks)
                // Every save uses id 1, so all saves target the same row.
                val cacheEntity = HomeCacheEntity(
                    id = 1,
                    cachedAt = System.currentTimeMillis(),
                    blocksJson = json,
                    lastLiveArticleDate = lastLiveDate
                )
                dao.saveHomeCache(cacheEntity)
                Log.d(TAG, "Home cache saved: ${articleBlocks.size} articles (from ${blocks.size} total blocks)")
            } catch (e: Exception) {
                Log.e(TAG, "Error saving Home cache", e)
            }
        }
    
    /**
     * Retrieve cached Home blocks
     * @return Pair<blocks, lastLiveArticleDate> or null if cache is empty or unreadable
     */
    suspend fun getCachedHomeData(): Pair<List<Block>, String?>? = withContext(ioDispatcher) {
        try {
            val startTime = System.currentTimeMillis()
            // No stored row means there is no cache, so the result is null rather than an empty
            // list.
            val cache = dao.getHomeCache() ?: return@withContext null
            
            val type = object : TypeToken<List<Block.ArticlePreviewView>>() {}.type
            // The type token has to match what `saveHomeData` wrote, because the list was filtered
            // to `ArticlePreviewView` before it was serialized.
            val articleBlocks: List<Block> = gson.fromJson(cache.blocksJson, type)
            val duration = System.currentTimeMillis() - startTime
            
            Log.d(TAG, "Home cache retrieved: ${articleBlocks.size} articles in ${duration}ms")
            Pair(articleBlocks, cache.lastLiveArticleDate)
        } catch (e: Exception) {
            Log.e(TAG, "Error retrieving Home cache", e)
            null
        }
    }
    
    /**
     * Check if cache is still valid (max 24 hours by default)
     */
    suspend fun isCacheValid(maxAgeMs: Long = 24 * 60 * 60 * 1000L): Boolean = 
        withContext(ioDispatcher) {
            try {
                // A missing row is always treated as stale.
                val cache = dao.getHomeCache() ?: return@withContext false
                val age = System.currentTimeMillis() - cache.cachedAt
                val isValid = age < maxAgeMs
                Log.d(TAG, "Cache age: ${age}ms, valid: $isValid")
                isValid
            } catch (e: Exception) {
                Log.e(TAG, "Error checking cache validity", e)
                false
            }
        }
    
    /**
     * Clear cache
     */
    suspend fun clearCache() = withContext(ioDispatcher) {
        try {
            dao.clearHomeCache()
            Log.d(TAG, "Home cache cleared")
        } catch (e: Exception) {
            Log.e(TAG, "Error clearing Home cache", e)
        }
    }
}
