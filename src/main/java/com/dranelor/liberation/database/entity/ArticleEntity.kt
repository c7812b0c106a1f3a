package com.dranelor.liberation.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * recordUpdateDate defaults to the creation time and orders the favorites queries.
 */
@Entity
data class ArticleEntity(
    @PrimaryKey
    @ColumnInfo(name = "articleId")
    var id: String,
    val isFavorite: Boolean,
    val hasBeenRead: Boolean,
    val response: String,
    val articleUpdateDate: Date,
    val recordUpdateDate: Date = Date()
)
