package com.dranelor.liberation.compose

import com.dranelor.liberation.common.models.Podcast

// Maps an item index to the content type computed for the podcast at that index
internal class AuthorTabsPodcastsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Podcast>
) : (Int) -> Any? {
    /**
     * The index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
