/*
 * Shows one quote string as plain text in a single view. Bind starts the inherited font-size
 * observer for the given lifecycle owner, and this same view is reported as resizable.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R

class BlockQuoteViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private val tvQuote: TextView = ViewCompat.requireViewById(itemView, R.id.tvQuote)

    fun bind(quote: String, lifecycleOwner: LifecycleOwner) {
        initFontSizeObserver(lifecycleOwner)
        tvQuote.text = quote
    }

    override fun getResizableTextViewsList(): List<TextView> = listOf(tvQuote)
}
