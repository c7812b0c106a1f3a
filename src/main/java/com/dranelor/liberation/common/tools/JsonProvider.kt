/*
 * Holds one Gson instance for callers to share.
 */
package com.dranelor.liberation.common.tools

import com.google.gson.Gson

object JsonProvider {
    val gson = Gson()
}
