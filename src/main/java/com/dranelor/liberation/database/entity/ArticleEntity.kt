package com.dranelor.liberation.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * recordUpdateDate defaults to the creation time and orders the favorites queries. idOldApi is the
 * article's id in the former API, which the lookups also match; it stays null when unknown.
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
    val recordUpdateDate: Date = Date(),
    @ColumnInfo(name = "articleIdOldApi")
    val idOldApi: String? = null
)
