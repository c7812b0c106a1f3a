// Stand-in for the Datadog logs SDK class com.datadog.android.log.Logger (not served by Maven
// Central). Nothing is sent to Datadog: when logcat logs are enabled, messages go to logcat under
// the logger's name.
package com.datadog.android.log

import android.util.Log

class Logger private constructor(private val name: String, private val logcatLogsEnabled: Boolean) {

    fun e(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        if (logcatLogsEnabled) {
            Log.e(name, if (attributes.isEmpty()) message else "$message $attributes", throwable)
        }
    }

    class Builder {
        private var name: String = "Datadog"
        private var logcatLogsEnabled = false

        fun setName(name: String): Builder = apply { this.name = name }

        fun setLogcatLogsEnabled(enabled: Boolean): Builder = apply { this.logcatLogsEnabled = enabled }

        fun build(): Logger = Logger(name, logcatLogsEnabled)
    }
}
