package com.dranelor.liberation.compose

// Default content type for LazyColumn items: none
internal object AuthorTabsSocialLinksDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null gives every row one shared, unnamed content type.
     */
    override fun invoke(item: Any?): Any? = null
}
