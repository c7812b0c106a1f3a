/*
 * Shows one italic-quote string as plain text in a single view. Bind starts the inherited
 * font-size observer for the given lifecycle owner, and this same view is the only one it reports
 * as resizable.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R

class BlockQuoteItaliqueViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    private val tvItalique: TextView = ViewCompat.requireViewById(itemView, R.id.tvItalique)

    fun bind(textItalique: String, lifecycleOwner: LifecycleOwner) {
        initFontSizeObserver(lifecycleOwner)
        tvItalique.text = textItalique
    }

    override fun getResizableTextViewsList(): List<TextView> = listOf(tvItalique)
}
