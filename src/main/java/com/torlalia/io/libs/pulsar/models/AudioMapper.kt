/*
 * Converts Audio into a download request and into a database entity, and converts an entity back
 * into Audio.
 */
package com.torlalia.io.libs.pulsar.models

import com.torlalia.io.libs.downloadaudio.model.AudioToDownload
import com.torlalia.io.libs.storage.db.entities.AudioEntity

/**
 * Only id, title and the audio and cover URLs reach the download model; local paths and the other
 * metadata are dropped.
 */
internal fun Audio.toAudioToDownload(): AudioToDownload {
    return AudioToDownload(id = id, title = title, audioURL = url, coverURL = coverUrl)
}

internal fun Audio.toAudioEntity(): AudioEntity {
    return AudioEntity(
            id = id,
            title = title,
            subtitle = subtitle,
            description = description,
            category = category,
            sourceUrl = url,
            localPath = localPath,
            positionInTrackList = positionInTrackList,
            durationInSec = audioDuration,
            coverPath = coverPath,
            coverUrl = coverUrl,
            tracklistId = tracklistId)
}

/**
 * The entity has no type field, so the caller supplies it, with -1 as the default. A missing
 * duration becomes an empty string and a missing position becomes -1, matching Audio's own
 * defaults.
 */
internal fun AudioEntity.toAudio(type: Int = -1): Audio {
    return Audio(id = id, title = title, subtitle = subtitle, description = description, category = category,
                 url = sourceUrl, localPath = localPath, coverUrl = coverUrl, coverPath = coverPath,
                 audioDuration = durationInSec ?: "", type = type, positionInTrackList = positionInTrackList ?: -1,
                 tracklistId = tracklistId)
}
