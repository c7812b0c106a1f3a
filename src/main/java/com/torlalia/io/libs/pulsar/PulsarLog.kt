/*
 * Sends library log messages to Android Log under this object's class name as tag, filtered by the
 * global Pulsar.logLevel.
 */
package com.torlalia.io.libs.pulsar

import android.util.Log

object PulsarLog {

    private val tag: String = javaClass.simpleName

    internal fun printLog(msg: String, type: LogType) {
        // At ERROR level, only ERROR messages are written and all others are dropped.
        if (Pulsar.logLevel == LogLevel.ERROR) {
            when (type) {
                LogType.ERROR -> Log.e(tag, msg)
                else -> return
            }
        } else {
            when (type) {
                LogType.ERROR -> Log.e(tag, msg)
                LogType.INFO -> Log.i(tag, msg)
                LogType.VERBOSE -> Log.v(tag, msg)
                else -> Log.d(tag, msg)
            }
        }
    }
}
