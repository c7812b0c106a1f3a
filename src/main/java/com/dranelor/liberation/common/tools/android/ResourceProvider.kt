/*
 * Forwards string resource lookups to the wrapped Context, with an overload that formats one
 * string argument into the resource.
 */
package com.dranelor.liberation.common.tools.android

import android.content.Context

class ResourceProvider(override val context: Context) :
    ResourceProviderInterface {
    override fun getString(resId: Int) = context.getString(resId)

    override fun getString(resId: Int, args: String) = context.getString(resId, args)
}
