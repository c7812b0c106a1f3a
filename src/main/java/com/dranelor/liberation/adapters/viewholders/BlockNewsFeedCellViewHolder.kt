/*
 * Fills a news feed row from one item on each bind. Each view and the click are set on every call,
 * so a recycled row keeps nothing from the item it showed before.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.NewsFeedOnClickListener
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.models.view.NewsFeedItemView

/**
 * One news feed row: publication hour, flavor text and title. A tap on the row runs onItemClick.
 */
class BlockNewsFeedCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val tvHour = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_newsfeed_hour)
    private val tvFlavorText = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_newsfeed_flavor_text)
    private val tvTitle = ViewCompat.requireViewById<TextView>(itemView, R.id.tv_newsfeed_title)

    fun bind(item: NewsFeedItemView, listener: NewsFeedOnClickListener) {
        tvHour.text = item.getHourText()
        // The item supplies the visibility value itself, so it decides whether the hour is shown.
        tvHour.visibility = item.getHourTextVisibility()
        // The flavor text is hidden when the item has none, so a recycled row does not show the
        // previous item's text.
        if (item.hasFlavorText()) {
            tvFlavorText.text = item.flavorText
            tvFlavorText.setVisible()
        } else {
            tvFlavorText.setGone()
        }
        tvTitle.text = item.title
        // The listener captures this item; the next bind replaces it.
        itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
