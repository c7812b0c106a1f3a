package com.torlalia.io.libs.storage.db.entities

/**
 * Equality and hashCode cover every field, so changing a var changes both.
 */
data class TrackListEntity(
    val id: String,
    var title: String? = "",
    var description: String? = "",
    var category: String? = "",
    var date: String? = "",
    var lastTrackPosition: Int? = null,
    //COVER URL
    var coverUrl: String? = "",
    var coverPath: String? = "",
    //THUMBNAIL
    var thumbnailUrl: String? = "",
    var thumbnailPath: String? = ""
)
