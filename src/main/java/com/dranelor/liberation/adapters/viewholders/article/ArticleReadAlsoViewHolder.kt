/*
 * Binds a "read also" block: the block's className becomes the heading text, and its data is
 * handed to a ReadAlsoAdapter shown in a vertical RecyclerView, after the font-size observer is
 * started.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.ReadAlsoAdapter
import com.dranelor.liberation.parser.view.html.ArticleViewReadAlso

class ArticleReadAlsoViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private val tvReadAlso: TextView = ViewCompat.requireViewById(itemView, R.id.tv_read_also)

    private val rvReadAlso: RecyclerView =
        ViewCompat.requireViewById(itemView, R.id.rv_read_also)

    fun bind(viewElement: ArticleViewReadAlso, lifecycleOwner: LifecycleOwner) {

        initFontSizeObserver(lifecycleOwner)

        rvReadAlso.layoutManager = LinearLayoutManager(itemView.context)


        // A fresh adapter and layout manager are set on every bind, so nothing from an earlier
        // bind is carried over; setData runs only after the adapter is attached.
        val adapter = ReadAlsoAdapter(lifecycleOwner)
        rvReadAlso.adapter = adapter
        adapter.setData(viewElement.data)

        tvReadAlso.text = viewElement.className
    }

    /**
     * Only the heading is listed; the nested list's rows are not included.
     */
    override fun getResizableTextViewsList() = listOf(tvReadAlso)
}
