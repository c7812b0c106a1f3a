package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.block.ArticleViewChapeau

class ArticleChapeauViewHolder(itemViewHolder: View) : RecyclerView.ViewHolder(itemViewHolder) {

    private val chapeauTextView = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_article_chapeau)

    fun bindView(item: ArticleViewChapeau) {
        displayChapeau(item.subtitle)
    }

    /**
     * Text is set from the subtitle; a null one clears whatever the view already shows.
     */
    private fun displayChapeau(chapeau: String?) {
        chapeauTextView.text = chapeau
    }
}
