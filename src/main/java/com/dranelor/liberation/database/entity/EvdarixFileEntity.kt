package com.dranelor.liberation.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Version and date are stored as text, so sorting by them compares strings, not numbers or dates.
 */
@Entity(tableName = "evdarix_files")
data class EvdarixFileEntity(

    @ColumnInfo(name = "id")
    var id: String,

    @ColumnInfo(name = "version")
    val version: String,

    @ColumnInfo(name = "is_main")
    val isMain: Boolean,

    @ColumnInfo(name = "date")
    var date: String
)
