/*
 * Makes a vertical or horizontal list lay out extra space beyond the visible area, so items just
 * off screen are already built before they scroll in.
 */
package com.dranelor.liberation.managers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class PreCachingLayoutManager(context: Context) : LinearLayoutManager(context) {
    private val defaultExtraLayoutSpace = 600
    constructor(context: Context, extraLayoutSpace: Int) : this(context) {
        this.extraLayoutSpace = extraLayoutSpace
    }

    private var extraLayoutSpace = -1


    /**
     * Only a positive value from the second constructor is used. The initial -1, zero or a
     * negative falls back to 600, so passing 0 yields 600 pixels.
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return if (extraLayoutSpace > 0) {
            extraLayoutSpace
        } else defaultExtraLayoutSpace
    }
}
