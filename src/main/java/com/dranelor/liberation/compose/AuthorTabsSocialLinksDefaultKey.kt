package com.dranelor.liberation.compose

// Maps an item index to the key computed for the item at that index
internal class AuthorTabsSocialLinksDefaultKey(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    /**
     * The index must be below items.size, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
