/*
 * Shows the day's word in a list item and reports clicks on the whole item to the given
 * WordOfTheDayOnClickListener.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.WordOfTheDayOnClickListener
import com.dranelor.liberation.models.view.Block

class BlockWordOfTheDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up as nullable, so a layout without tv_wordoftheday binds without setting text.
     */
    private val wordText: TextView? = itemView.findViewById(R.id.tv_wordoftheday)

    fun bindView(
        wordOfTheDayView: Block.WordOfTheDayView,
        wordOfTheDayOnClickListener: WordOfTheDayOnClickListener
    ) {
        // The listener is replaced on each bind, so clicks report the most recently bound item.
        itemView.setOnClickListener { wordOfTheDayOnClickListener.onClick(wordOfTheDayView) }
        wordText?.text = wordOfTheDayView.wordOfTheDayPojo.word
    }
}
