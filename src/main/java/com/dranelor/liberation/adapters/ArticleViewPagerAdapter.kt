/*
 * Feeds a ViewPager2 with one fragment per article. An article with a URL gets a web view page and
 * any other article gets a native page. refreshData replaces the list wholesale. Item ids come
 * from each article's hashCode, and containsItem checks them against the current list so
 * FragmentStateAdapter can discard saved fragments for articles that are gone.
 */
package com.dranelor.liberation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dranelor.liberation.fragments.ArticleFragment
import com.dranelor.liberation.fragments.ArticleWebViewFragment
import com.dranelor.liberation.models.ArticleViewData

class ArticleViewPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    private val articleList = ArrayList<ArticleViewData>()

    override fun getItemCount(): Int = articleList.size

    /**
     * Articles with equal hashCodes share an id.
     */
    override fun getItemId(position: Int): Long = articleList[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean {
        return articleList.indices
            .map { getItemId(it) }
            .contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        val articleViewData = articleList[position]
        // A blank or whitespace-only URL falls back to the native ArticleFragment.
        return if (articleViewData.articleUrl.isNotBlank()) {
            ArticleWebViewFragment.newInstance(articleViewData)
        } else {
            ArticleFragment.newInstance(articleViewData)
        }
    }

    fun refreshData(newArticleList: List<ArticleViewData>) {
        articleList.clear()
        articleList.addAll(newArticleList)
        notifyDataSetChanged()
    }
}
