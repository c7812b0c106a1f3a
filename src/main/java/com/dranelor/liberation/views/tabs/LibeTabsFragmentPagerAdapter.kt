/*
 * Declares what TabsView needs from a fragment pager adapter: a custom tab layout, lookups of the
 * icon and text inside it, an icon per page and a selection callback.
 */
package com.dranelor.liberation.views.tabs

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

abstract class LibeTabsFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    abstract val layout: Int
    abstract fun onItemChanged(position: Int)
    abstract fun findTabImage(view: View): ImageView
    abstract fun findTabText(view: View): TextView
    abstract fun getPageIcon(position: Int): Int
}
