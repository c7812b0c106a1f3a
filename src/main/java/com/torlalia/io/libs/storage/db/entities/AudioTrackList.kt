package com.torlalia.io.libs.storage.db.entities

import androidx.room.DatabaseView

/**
 * The Audio_TrackList relation AudioDao selects through: each audio belongs to the track list named
 * by its own tracklistId column, so the link is stored once, on the Audio row.
 */
@DatabaseView(
    viewName = "Audio_TrackList",
    value = "SELECT id AS audioId, tracklistId AS trackListId FROM Audio WHERE tracklistId IS NOT NULL"
)
data class AudioTrackList(val audioId: String, val trackListId: String)
