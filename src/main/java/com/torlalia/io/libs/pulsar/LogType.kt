/*
 * Severity tags passed with each message to PulsarLog.printLog.
 */
package com.torlalia.io.libs.pulsar

internal enum class LogType {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    VERBOSE
}
