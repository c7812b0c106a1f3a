/*
 * Binds one "read also" link row, a title and a target URL, on top of the base article text
 * holder.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner

import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.viewholders.article.BaseArticleTextViewHolder
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible

class ReadAlsoViewHolder(itemView: View): BaseArticleTextViewHolder(itemView) {

    private val readAlsoText: TextView = ViewCompat.requireViewById(itemView, R.id.readAlsoText)

    private val bottomSeparatorView: View = ViewCompat.requireViewById(itemView, R.id.bottomSeparatorView)

    fun bind(data: Pair<String, String>,
             isLastElement: Boolean,
             lifecycleOwner: LifecycleOwner) {

        // Lets the base class resize the views returned by getResizableTextViewsList when the font
        // size setting changes.
        initFontSizeObserver(lifecycleOwner)

        // The last row hides its bottom separator so the list ends without a trailing line.
        if(isLastElement){
            bottomSeparatorView.setInvisible()
        }else{
            bottomSeparatorView.setVisible()
        }

        // In the pair, first holds the shown title and second holds the article URL.
        readAlsoText.text = data.first
        // An empty URL means the row has no click listener.
        if (data.second.isNotEmpty()) {
            itemView.setOnClickListener { redirectToArticle(data.second) }
        } else {
            // Holders are recycled, so the listener must be cleared; otherwise a row would keep
            // the previous row's URL.
            itemView.setOnClickListener(null)
        }
    }

    private fun redirectToArticle(url: String) {
        val context = readAlsoText.context
        ArticleActivity.launch(context, url)
    }

    /**
     * Only the link text follows the font size setting; the separator is not resized.
     */
    override fun getResizableTextViewsList(): List<TextView> {
        return listOf(readAlsoText)
    }
}
