/*
 * Backs a ViewPager2 whose position 0 shows a ListFavoritesFragment and every later position a
 * NewslettersFragment, with the tab list only setting the page count and page ids. refreshData
 * replaces that list and notifies the pager.
 */
package com.dranelor.liberation.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dranelor.liberation.fragments.ListFavoritesFragment
import com.dranelor.liberation.fragments.NewslettersFragment

class MyLibeViewPagerAdapter(
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    private val tabList = mutableListOf<Int>()

    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun getItemId(position: Int): Long {
        return tabList[position].hashCode().toLong()
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) ListFavoritesFragment.newInstance() else NewslettersFragment.newInstance()
    }

    override fun containsItem(itemId: Long): Boolean {
        // FragmentStateAdapter checks saved fragments against this; an id no longer produced by
        // any current tab lets that fragment and its state be removed after refreshData.
        return tabList.indices.map { getItemId(it) }.contains(itemId)
    }

    fun refreshData(tabs: List<Int>) {
        tabList.clear()
        tabList.addAll(tabs)
        notifyDataSetChanged()
    }
}
