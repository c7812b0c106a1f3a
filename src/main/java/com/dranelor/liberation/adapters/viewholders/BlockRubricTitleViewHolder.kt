package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R

/**
 * Title row of a rubric inside a list: shows the given title.
 */
class BlockRubricTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvRubricTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_rubric_title)

    fun bind(title: String) {
        tvRubricTitle.text = title
    }
}
