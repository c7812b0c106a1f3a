/*
 * Receives clicks on a news feed item or on the feed's title.
 */
package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.view.NewsFeedItemView

interface NewsFeedOnClickListener {
    fun onItemClick(item: NewsFeedItemView)
    fun onTitleClick()
}
