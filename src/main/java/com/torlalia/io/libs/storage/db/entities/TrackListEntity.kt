package com.torlalia.io.libs.storage.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Equality and hashCode cover every field, so changing a var changes both.
 * Table and column names are those TrackListDao_Impl reads and writes.
 */
@Entity(tableName = "tracklist")
data class TrackListEntity(
    @PrimaryKey val id: String,
    var title: String? = "",
    var description: String? = "",
    var category: String? = "",
    var date: String? = "",
    @ColumnInfo(name = "last_track_position") var lastTrackPosition: Int? = null,
    //COVER URL
    @ColumnInfo(name = "cover_url") var coverUrl: String? = "",
    @ColumnInfo(name = "cover_path") var coverPath: String? = "",
    //THUMBNAIL
    @ColumnInfo(name = "thumbnail_url") var thumbnailUrl: String? = "",
    @ColumnInfo(name = "thumbnail_path") var thumbnailPath: String? = ""
)
