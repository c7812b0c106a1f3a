// Stand-in for the Batch SDK logger com.batch.android.logging.Logger2 (not served by Maven
// Central): writes to logcat.
package com.batch.android.logging

import android.util.Log

object Logger2 {
    @JvmStatic
    fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }
}
