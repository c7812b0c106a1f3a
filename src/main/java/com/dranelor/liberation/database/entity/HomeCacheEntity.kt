/*
 * Holds the cached home blocks as JSON text, along with the time they were cached. The default id
 * of 1 gives every row built without an id the same key.
 */
package com.dranelor.liberation.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class HomeCacheEntity(

    @PrimaryKey
    val id: Int = 1,
    val cachedAt: Long,
    val blocksJson: String,

    val lastLiveArticleDate: String?

)
