/*
 * Feeds a fragment pager with one RubricFragment per rubric and resumes only the visible page.
 * Fragments are cached by rubric slug, so getItem returns the same instance for a slug until
 * clearRubrics empties the cache.
 */
package com.dranelor.liberation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.fragments.RubricFragment

class RubricPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(
    fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    private val rubrics = arrayListOf<Rubric>()
    private val fragmentsMap = hashMapOf<String, RubricFragment>()

    override fun getCount() = rubrics.size

    override fun getItem(position: Int): Fragment {
        val rubric = rubrics[position]
        val fragment = fragmentsMap[rubric.slug] ?: RubricFragment.launch(rubrics[position]).apply {
            fragmentsMap[rubric.slug] = this
        }
        return fragment
    }

    /**
     * The slug cache is kept, so a rubric whose slug reappears in the new list gets its earlier
     * fragment back.
     */
    fun addRubrics(list: List<Rubric>) {
        this.rubrics.clear()
        this.rubrics.addAll(list)
        notifyDataSetChanged()
    }

    fun clearRubrics() {
        this.rubrics.clear()
        // Unlike addRubrics, this does not notify the pager.
        fragmentsMap.clear()
    }

    fun isRubricAtPositionIsSubHome(position: Int): Boolean {
        return rubrics[position].subHome
    }
}
