/*
 * Turns search results into blocks by reusing each preview's view and marking it as a
 * search-result view.
 */
package com.dranelor.liberation.rules

import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder

class SearchTypeHomeBlockBusinessRules {

    /**
     * A null list yields an empty mutable list.
     */
    fun apply(searchResults: List<ArticlePreview>?): List<Block> {
        return searchResults?.let {
            searchResults.map { searchResult ->
                searchResult.articlePreviewView.apply { typeViewHolder = TypeViewHolder.TYPE_SEARCH_RESULT }
            }.toMutableList()
        } ?: mutableListOf()
    }
}
