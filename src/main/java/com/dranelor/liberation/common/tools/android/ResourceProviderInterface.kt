/*
 * Exposes a Context and string resource lookups, with or without one format argument.
 */
package com.dranelor.liberation.common.tools.android

import android.content.Context

interface ResourceProviderInterface {
    val context: Context
    fun getString(resId: Int): String
    fun getString(resId: Int, args: String): String
}
