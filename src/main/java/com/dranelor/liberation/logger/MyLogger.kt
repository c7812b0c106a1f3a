/*
 * Reports handled errors and breadcrumb messages to Firebase Crashlytics, tagging non-fatal
 * exceptions with a bug category and a message under custom keys; any Crashlytics failure is
 * caught and written to Logcat instead of propagating.
 */
package com.dranelor.liberation.logger

import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

private const val BUG_TYPE_KEY = "BUG TYPE"
private const val BUG_URL_KEY = "BUG URL"

class MyLogger : MyLoggerInterface {

    override fun logNonFatalException(bugType: BugType, throwable: Throwable?, message: String) {
        // A null throwable records nothing, not even the custom keys.
        throwable?.let {
            try {
                // Keys are set before recordException so this report carries them.
                FirebaseCrashlytics.getInstance().setCustomKey(BUG_TYPE_KEY, bugType.name)
                FirebaseCrashlytics.getInstance().setCustomKey(BUG_URL_KEY, message)
                FirebaseCrashlytics.getInstance().recordException(it)
            }
            catch (exception: Exception) {
                Log.e("MyLogger", "FirebaseCrashlytics Exception: ${exception.message}")
            }
        }
    }


    /**
     * You can attach a message to your crash logs by calling the log() methods.
     */
    override fun attachMessageToStackTrace(message: String) {
        try {
            FirebaseCrashlytics.getInstance().log(message)
        }
        catch (exception: Exception) {
            Log.e("MyLogger", "FirebaseCrashlytics Exception: ${exception.message}")
        }
    }

    enum class BugType {
        NETWORK_REQUEST,
        EVDARIX_DOWNLOAD
    }

    /**
     * Maps each level to its android.util.Log priority constant.
     */
    enum class Priority(val priority: Int) {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        Info(Log.INFO),
        Warning(Log.WARN),
        Exception(Log.ERROR),
        Assert(Log.ASSERT)
    }

}
