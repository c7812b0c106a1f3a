/*
 * Supplies a ViewPager2 with two kinds of pages: position 0 gets a NewspaperFragment and every
 * later position a DownloadedEditionsFragment, each given the same OpenIssueListener through init.
 * refreshData replaces the tab list, whose values serve as the item ids that containsItem checks
 * against.
 */
package com.dranelor.liberation.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dranelor.liberation.fragments.DownloadedEditionsFragment
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.fragments.NewspaperFragment

class EvdarixViewPagerAdapter(
    fragment: Fragment,
    private val onOpenIssueListener: EvdarixFragment.OpenIssueListener,
) : FragmentStateAdapter(fragment) {

    private val tabList = mutableListOf<Int>()

    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun getItemId(position: Int): Long {
        // Int.hashCode is the value itself, so a tab of 3 gets id 3, and two equal tab values
        // would share one id.
        return tabList[position].hashCode().toLong()
    }

    override fun createFragment(position: Int): Fragment {
        // The fragment type depends on position alone; the tab value at that position is not
        // consulted.
        return if (position == 0) NewspaperFragment.newInstance().also {
            it.init(onOpenIssueListener)
        } else DownloadedEditionsFragment.newInstance().also {
            it.init(onOpenIssueListener)
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        return tabList.indices.map { getItemId(it) }.contains(itemId)
    }

    fun refreshData(tabs: List<Int>) {
        tabList.clear()
        tabList.addAll(tabs)
        notifyDataSetChanged()
    }
}
