/*
 * Hosts the two-by-two home block: a nested RecyclerView laid out as a two-column grid over the
 * home 2x2 background colour. Each bindView builds a fresh Block2x2Adapter from the given items
 * and lifecycle owner, and forwards every article click from it to the home listener.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.Article2x2ClickListener
import com.dranelor.liberation.adapters.Block2x2Adapter
import com.dranelor.liberation.adapters.HomeOnClickListener
import com.dranelor.liberation.models.view.Block

class Block2x2ViewHolder(itemViewHolder: View) : RecyclerView.ViewHolder(itemViewHolder) {

    private val recyclerView = ViewCompat.requireViewById<RecyclerView>(itemView, R.id.rv_item)

    fun bindView(
        items: List<Block.ArticlePreviewView>,
        listener: HomeOnClickListener,
        observer: LifecycleOwner
    ) {
        // Because a new adapter is built on every bind, a recycled holder drops the previous
        // block's items instead of merging them.
        val adapter = Block2x2Adapter(observer = observer).also {
            it.addInitialData(items)
            it.setListener(object: Article2x2ClickListener {
                override fun onClick(article: Block.ArticlePreviewView) {
                    listener.onClick(article)
                }
            })
        }
        recyclerView.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.home_2x2_background))
            layoutManager = GridLayoutManager(
                context,
                2
            )
            // setHasFixedSize tells the RecyclerView that its own size does not change with the
            // adapter's content.
            setHasFixedSize(true)
            this.adapter = adapter
        }
    }
}
