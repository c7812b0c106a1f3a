// Stand-in for the Batch SDK helper com.batch.android.utils.MessagingUtils (not served by Maven
// Central): colour and text parsing for in-app messages.
package com.batch.android.utils

import android.graphics.Color

object MessagingUtils {
    /** "#RRGGBB" or "#AARRGGBB"; a missing or unreadable colour is transparent. */
    @JvmStatic
    fun parseColor(color: String?): Int =
        try {
            if (color.isNullOrEmpty()) Color.TRANSPARENT else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            Color.TRANSPARENT
        }

    /** The stand-in shows message texts as plain text. */
    @JvmStatic
    fun parseText(text: String?): CharSequence = text ?: ""
}
