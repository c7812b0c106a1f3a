/*
 * Feeds a ViewPager2 with one page per Rubric: the first page is always an ALaUneFragment and the
 * rest are RubricFragments launched from their rubric with false. Page ids come from each rubric's
 * hashCode, and refreshData swaps in the whole new list before notifying the pager.
 */
package com.dranelor.liberation.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.fragments.ALaUneFragment
import com.dranelor.liberation.fragments.RubricFragment

class HomeViewPagerAdapter(
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    private val rubricList = mutableListOf<Rubric>()

    override fun getItemCount(): Int {
        return rubricList.size
    }

    override fun getItemId(position: Int): Long {
        return rubricList[position].hashCode().toLong()
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            ALaUneFragment.newInstance()
        } else {
            // The rubric at index 0 never reaches a fragment; it only counts toward the page total
            // and supplies that page's id.
            RubricFragment.launch(rubric = rubricList[position], false)
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        return rubricList.indices.map { getItemId(it) }.contains(itemId)
    }

    fun refreshData(rubrics: List<Rubric>) {
        rubricList.clear()
        rubricList.addAll(rubrics)
        notifyDataSetChanged()
    }
}
