// Stand-in for com.evdarix.foundation.Foundation of the PDF edition reader SDK "evdarix" (its
// classes are missing from the tree and no registry serves it): makes the context archives are
// opened with.
package com.evdarix.foundation

import android.content.Context

object Foundation {
    @JvmStatic
    fun createContext(context: Context): FoundationContext = FoundationContext(context.applicationContext)
}

class FoundationContext(val context: Context)
