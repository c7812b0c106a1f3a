/*
 * Shows an HTML list from an article as a nested vertical RecyclerView inside one row. Each
 * bindView builds a fresh ListAdapter over the item's strings and attaches it with a
 * LinearLayoutManager. The adapter inflates a ListViewHolder per entry, starts its font-size
 * observer with the shared lifecycle owner, and renders the entry string as HTML.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.html.ArticleViewList
import com.dranelor.liberation.views.setHtml

class ArticleListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val rvItemArticleList = ViewCompat.requireViewById<RecyclerView>(itemView, R.id.rv_item_article_list)

    fun bindView(item: ArticleViewList, lifecycleOwner: LifecycleOwner) {

        // A new adapter on every bind means a recycled row never shows entries from the previous
        // item.
        val itemsAdapter = ListAdapter(item.items, lifecycleOwner)

        rvItemArticleList.run {
            adapter = itemsAdapter
            layoutManager = LinearLayoutManager(itemView.context)
            setHasFixedSize(true)
        }

        // Reports positions 0 through items.size - 1 as inserted; with an empty list the range has
        // zero length.
        itemsAdapter.notifyItemRangeInserted(0, item.items.size)
    }

    class ListAdapter(
        private val items: List<String>,
        private val lifecycleOwner: LifecycleOwner
    ) : RecyclerView.Adapter<ListAdapter.ListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_article_list_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {

            // Runs on every bind, including rebinds of recycled holders, before the entry text is
            // set.
            holder.initFontSizeObserver(lifecycleOwner)
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        class ListViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

            private val tvItemArticleListItemText: TextView =
                ViewCompat.requireViewById(itemView, R.id.tv_item_article_list_item_text)
            private val tvItemArticleListItemIcon: TextView =
                ViewCompat.requireViewById(itemView, R.id.tv_item_article_list_item_icon)


            /**
             * The entry text and the icon text views are both returned, although bind only writes
             * the entry text.
             */
            override fun getResizableTextViewsList() = listOf(
                tvItemArticleListItemText,
                tvItemArticleListItemIcon
            )

            fun bind(itemHtml: String) {
                // The empty lambda gives setHtml's trailing callback no action.
                tvItemArticleListItemText.setHtml(itemHtml) {}
            }

        }
    }
}
