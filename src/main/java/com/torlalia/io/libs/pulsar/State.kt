/*
 * Lists the player states and maps integers back to them by ordinal.
 */
package com.torlalia.io.libs.pulsar

/**
 * Player state
 */
enum class State {
    PLAYING,
    PAUSED,
    BUFFERING,
    BUFFERING_SEEKING,
    STOPPED,
    WILL_PLAYING_NEW_TRACK,
    TRACK_CHANGED,
    ERROR;

    fun isStatePlaying(): Boolean = this == PLAYING
    fun isStatePaused(): Boolean = this == PAUSED
    fun isStateBuffering(): Boolean = this == BUFFERING
    fun isStateStopped(): Boolean = this == STOPPED

    companion object {
        /**
         * Returns the [State] corresponding to the given integer value.
         */
        fun fromValue(value: Int): State {
            // This uses declaration order, so 0 gives PLAYING and 7 gives ERROR; out-of-range
            // values throw ArrayIndexOutOfBoundsException.
            return values()[value]
        }
    }

}
