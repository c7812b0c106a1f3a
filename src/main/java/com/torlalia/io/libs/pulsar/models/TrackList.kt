/*
 * Track list model that converts to and from its database entity, filling in empty strings where
 * the entity has nulls.
 */
package com.torlalia.io.libs.pulsar.models

import com.torlalia.io.libs.storage.db.entities.TrackListEntity
import java.util.ArrayList

class TrackList(val id: String, var title: String, var description: String, var date: String, var coverUrl: String? = null, var coverPath: String? = null, var audioList: List<Audio> = ArrayList()) {

    /**
     * A null title, description or date from the entity becomes an empty string. audioList is not
     * read from the entity, so it starts empty.
     */
    constructor(trackListEntity: TrackListEntity) : this(id = trackListEntity.id, title = trackListEntity.title ?: "", description = trackListEntity.description
            ?: "", date = trackListEntity.date ?: "", coverUrl = trackListEntity.coverUrl, coverPath = trackListEntity.coverPath)

    /**
     * audioList is not carried into the entity built here; only the id, text fields and cover
     * fields are copied.
     */
    fun toTrackListEntity(): TrackListEntity {
        return TrackListEntity(id).apply {
            title = this@TrackList.title
            description = this@TrackList.description
            date = this@TrackList.date
            coverUrl = this@TrackList.coverUrl
            coverPath = this@TrackList.coverPath
        }
    }
}
