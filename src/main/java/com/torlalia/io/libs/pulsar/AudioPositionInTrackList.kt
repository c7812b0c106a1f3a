package com.torlalia.io.libs.pulsar

/**
 * Where the current audio sits in the track list; passed to buildNotification as actionPosition.
 */
enum class AudioPositionInTrackList {
    FIRST,              // The currently played audio is first on track list
    LAST,               // The currently played audio is last on track list
    BETWEEN_FIRST_AND_LAST, // The currently played audio is not first nor last on track list
    FIRST_AND_LAST      // When there is only one item in track list
}
