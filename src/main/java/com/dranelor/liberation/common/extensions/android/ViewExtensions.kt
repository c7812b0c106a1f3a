/*
 * Shortcuts that set a view's visibility to visible, invisible (keeps its layout space) or gone
 * (frees it).
 */
package com.dranelor.liberation.common.extensions.android

import android.view.View

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}
