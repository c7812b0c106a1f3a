/*
 * Writes library messages to Android's log under Billy.tag. At LogLevel.ERROR only ERROR messages
 * pass; at any other level they go to error, info or debug output by type.
 */
@file:JvmName("BillyKt")

package com.torlalia.io.libs.billy

import android.util.Log

fun printLog(msg: String, type: LogType) {
    when (Billy.logLevel) {
        LogLevel.ERROR -> {
            when (type) {
                LogType.ERROR -> Log.e(Billy.tag, msg)
                else -> {}
            }
        }
        else -> {
            when (type) {
                LogType.ERROR -> Log.e(Billy.tag, msg)
                LogType.INFO -> Log.i(Billy.tag, msg)
                else -> Log.d(Billy.tag, msg)
            }
        }
    }
}
