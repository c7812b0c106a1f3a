/*
 * Displays a time string in an article row and hands its one text view to the base holder's
 * font-size resizing.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.R

class TimeViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {

    /**
     * Throws when the view is built if the inflated layout has no tv_time.
     */
    private val tvTime: TextView = ViewCompat.requireViewById<AppCompatTextView>(itemView, R.id.tv_time)

    fun bind(time: String, lifecycleOwner: LifecycleOwner) {
        // Runs on every bind with the given owner, before the text is set.
        initFontSizeObserver(lifecycleOwner)
        tvTime.text = time
    }

    override fun getResizableTextViewsList(): List<TextView?> {
        return listOf(tvTime)
    }
}
