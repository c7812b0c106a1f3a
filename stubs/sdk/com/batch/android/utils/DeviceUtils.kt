// Stand-in for the Batch SDK helper com.batch.android.utils.DeviceUtils (not served by Maven
// Central).
package com.batch.android.utils

import android.content.Context

object DeviceUtils {
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
