// Stand-in for the Batch SDK helper com.batch.android.display.DimensUtils (not served by Maven
// Central): dp to px with the device density.
package com.batch.android.display

import android.content.res.Resources
import kotlin.math.roundToInt

object DimensUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
