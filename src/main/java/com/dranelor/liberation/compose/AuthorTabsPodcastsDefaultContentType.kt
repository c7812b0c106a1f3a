package com.dranelor.liberation.compose

// Default content type for the podcast rows: none
internal object AuthorTabsPodcastsDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null gives every row one shared, unnamed content type.
     */
    override fun invoke(item: Any?): Any? = null
}
