/*
 * Room entity keyed by column partner_id, storing a nullable nextKey and an end-reached flag.
 */
package com.dranelor.liberation.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RemoteKeys(
    @PrimaryKey
    @ColumnInfo(name = "partner_id")
    val id: Int, val nextKey: Int?,
    val isEndReached: Boolean
)
