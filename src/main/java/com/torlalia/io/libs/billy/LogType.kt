package com.torlalia.io.libs.billy

/**
 * LogType defines Logs that will be shown
 *
 *  [DEBUG]
 *  [INFO]
 *  [WARNING]
 *  [ERROR]
 *
 */
enum class LogType {
    /**
     * Declared from least to most severe, and ordinals follow this order.
     */
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
