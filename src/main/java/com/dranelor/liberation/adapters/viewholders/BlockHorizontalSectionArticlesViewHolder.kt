/*
 * Shows one home section as a title above a nested horizontal list of cards. The constructor wires
 * the nested list once per holder, and bindView refills it for each section the holder is recycled
 * for. bindView sets up the adapter before giving it the articles, then scrolls back to the start.
 * The scroll listener writes to whichever live data bindView passed last.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.HomeHorizontalSectionAdapter
import com.dranelor.liberation.adapters.HomeInfeedClickListener
import com.dranelor.liberation.adapters.HomeOnClickListener
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel

/**
 * A home section shown as a horizontal row of article cards: the rubric title (a tap opens the
 * rubric) above the row. Rows of every section share [recycledViewPool]. While the row scrolls,
 * the scroll live data holds true, so banners wait until it is idle again.
 */
class BlockHorizontalSectionArticlesViewHolder(
    private var uiScrollListener: MutableLiveData<Boolean>,
    recycledViewPool: RecyclerView.RecycledViewPool,
    itemView: View,
    audioPlayerViewModel: AudioPlayerViewModel,
    articleViewModel: ArticleViewModel
) : RecyclerView.ViewHolder(itemView) {

    private val tvSectionTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_horizontal_section_title)
    private val rvSectionArticles = ViewCompat.requireViewById<RecyclerView>(itemView, R.id.rv_horizontal_section_articles)
    /**
     * One adapter per holder, kept across rebinds; bindView reconfigures it instead of creating a
     * new one.
     */
    private val sectionAdapter = HomeHorizontalSectionAdapter(audioPlayerViewModel, articleViewModel)

    init {
        rvSectionArticles.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // With the pool shared, card views scrolled out of one section's row can be reused by
        // another section's row.
        rvSectionArticles.setRecycledViewPool(recycledViewPool)
        rvSectionArticles.adapter = sectionAdapter
        rvSectionArticles.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The field is read when the scroll state changes, so after bindView swaps it the
                // same listener writes to the new live data. Dragging or settling gives true; idle
                // gives false.
                uiScrollListener.value = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    fun bindView(
        section: Block.HomeHorizontalSection,
        homeInfeedClickListener: HomeInfeedClickListener,
        onArticleClickListener: HomeOnClickListener?,
        uiScrollListener: MutableLiveData<Boolean>,
        lifecycleOwner: LifecycleOwner
    ) {
        // Replacing the field points the already-registered scroll listener at this section's live
        // data.
        this.uiScrollListener = uiScrollListener
        val rubric = section.rubric
        // A missing rubric or a blank label hides the title and removes its click, so a recycled
        // holder keeps no link to the previous section's rubric.
        if (rubric == null || rubric.label.isBlank()) {
            tvSectionTitle.setGone()
            tvSectionTitle.setOnClickListener(null)
        } else {
            tvSectionTitle.setVisible()
            tvSectionTitle.text = rubric.label
            tvSectionTitle.setOnClickListener { homeInfeedClickListener.onRubricClick(rubric) }
        }
        // initAdapter runs before refreshData so the new articles are shown with this section's
        // listener, owner and type.
        sectionAdapter.initAdapter(onArticleClickListener, lifecycleOwner, section.horizontalSectionType)
        sectionAdapter.refreshData(section.articles)
        // Without this, a recycled holder would open at the previous section's scroll offset.
        rvSectionArticles.scrollToPosition(0)
    }
}
