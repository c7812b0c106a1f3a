package com.torlalia.io.libs.billy

/**
 *
 * LogLevel defines how logs will be shown :
 *
 *
 * [VERBOSE]  Print all the logs available.
 * [ERROR]    Print only error Logs.
 *
 *
 */
enum class LogLevel {
    /**
     * VERBOSE admits every LogType, while ERROR admits only LogType.ERROR.
     */
    VERBOSE,
    ERROR
}
