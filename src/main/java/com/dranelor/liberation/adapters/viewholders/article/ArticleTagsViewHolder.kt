/*
 * Shows an article's tags as a horizontal list, and tapping a tag opens TagActivity with that
 * tag's name, slug and description, filling in missing text or description with fallbacks.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.TagActivity
import com.dranelor.liberation.adapters.ArticleTagsAdapter
import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.parser.view.html.ArticleViewTags

class ArticleTagsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView: RecyclerView = ViewCompat.requireViewById(itemView, R.id.rvTags)

    fun bindView(item: ArticleViewTags) {
        val items: List<TagPojo> = item.data.map { it }

        val adapter = ArticleTagsAdapter(items)
        val ctx = recyclerView.context

        // A missing text becomes an empty name, and a missing description reuses the name, so
        // TagActivity always receives a name and a description.
        adapter.onItemClick = { tag ->
            val name = tag.text ?: ""
            val slug = tag.slug
            val description = tag.description ?: name

            TagActivity.launch(ctx, name, slug, description)
        }

        recyclerView.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        // Fixed size lets the list skip re-measuring itself when its adapter content changes.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }
}
