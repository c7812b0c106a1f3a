package com.dranelor.liberation.compose

// Maps an item index to the content type computed for the item at that index
internal class AuthorTabsSocialLinksContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<SocialLinkViewData>
) : (Int) -> Any? {
    /**
     * The index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
