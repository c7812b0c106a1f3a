package com.dranelor.liberation.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Version and date are stored as text, so sorting by them compares strings, not numbers or dates.
 * One row per issue id; recordUpdateDate is when the file was stored and orders the list.
 */
@Entity
data class EvdarixFileEntity(

    @PrimaryKey
    @ColumnInfo(name = "articleId")
    var id: String,

    @ColumnInfo(name = "version")
    val version: String,

    @ColumnInfo(name = "is_main")
    val isMain: Boolean,

    @ColumnInfo(name = "date")
    var date: String,

    val recordUpdateDate: Date = Date()
)
