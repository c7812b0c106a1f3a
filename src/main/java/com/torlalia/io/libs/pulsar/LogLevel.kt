package com.torlalia.io.libs.pulsar

/**
 *  Level of detail of the library's logs
 */
enum class LogLevel {
    /**
     * Public setting; each message carries an internal LogType instead.
     */
    VERBOSE, // Add more logs for debugging the library
    ERROR    // Only error logs
}
