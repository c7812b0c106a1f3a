/*
 * Binds a "read more" section. It sets the heading, shows the logo only for Style.ARTICLE items,
 * and fills a vertical nested RecyclerView with the item's linked contents. The LifecycleOwner
 * given at construction is handed to every ReadMoreAdapter the holder creates.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.ArticleOnClickListener
import com.dranelor.liberation.adapters.ReadMoreAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.parser.view.block.ArticleViewReadMore
import com.dranelor.liberation.parser.view.block.Style

class ReadMoreViewHolder(itemView: View, private val lifecycleOwner: LifecycleOwner) :
    RecyclerView.ViewHolder(itemView) {

    private val title = ViewCompat.requireViewById<TextView>(itemView, R.id.read_more_title)
    private val logo = ViewCompat.requireViewById<ImageView>(itemView, R.id.read_more_logo)
    private val recyclerView = ViewCompat.requireViewById<RecyclerView>(itemView, R.id.read_more_recycler_view)

    fun bindView(item: ArticleViewReadMore, listener: ArticleOnClickListener?) {

        title.text = item.title

        if (item.style == Style.ARTICLE) {
            logo.setVisible()
        } else {
            logo.setGone()
        }

        // A new adapter is built on every bind, so a recycled holder never shows the previous
        // item's links. Clicks go to listener, which may be null.
        val readMoreAdapter = ReadMoreAdapter(
            lifecycleOwner = lifecycleOwner,
        ).also {
            it.addInitialData(item.linkedContents)
            it.onArticleClickListener = listener
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Declares that the RecyclerView's own size does not depend on adapter contents, which
        // lets it skip some relayout when items change.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = readMoreAdapter
    }
}
