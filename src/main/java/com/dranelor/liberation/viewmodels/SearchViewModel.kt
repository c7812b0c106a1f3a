/*
 * Runs a paged article search and publishes each page, turned into display blocks, through
 * searchResults. fetchFirstPageForSearch resets the paging state and cancels any running request
 * before it asks for the first page. The list's scroll handler then calls fetchNextPage, which
 * asks for another page once the last visible item is within two of the end. The isLoading flag
 * keeps one request in flight at a time, and itemFrom moves forward only after a page succeeds.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.interactors.SearchInteractorInterface
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.rules.SearchTypeHomeBlockBusinessRules
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SearchViewModel(private val searchInteractor: SearchInteractorInterface) : ArticleListViewModel(FavoritesInteractor(ArticleLocalDataSource)) {

    companion object {
        private const val tag = "Search"
    }

    val searchResults = MutableLiveData<List<Block>>()

    var query = ""
    private var isLoading = AtomicBoolean(false)
    private var searchJob: Job? = null

    private var itemFrom = 0
    private var totalItemCount = 0
    private var lastVisibleItemPosition = 0

    fun fetchFirstPageForSearch(query: String) {
        this.query = query
        // Cancelling first means a late response for the old query can't post results or clear the
        // flag that the new request sets.
        searchJob?.cancel()
        isLoading.set(false)
        itemFrom = 0
        totalItemCount = 0
        lastVisibleItemPosition = 0
        fetchNextResearchPage()
    }

    /**
     * return true if next page should be fetched
     */
    fun fetchNextPage(
        totalItemCount: Int,
        lastVisibleItemPosition: Int
    ) : Boolean {
        // An empty list, posted after a failure or an empty page, stops paging until a later fetch
        // posts items; a null value does not.
        if (searchResults.value?.isEmpty() == true) return false
        this.totalItemCount = totalItemCount
        this.lastVisibleItemPosition = lastVisibleItemPosition
        // Example: with 20 items and the last visible item at position 19, 20 - 19 = 1 < 2, so a
        // page loads; at position 18 the gap is 2 and nothing loads.
        if (!isLoading.get() && (this.totalItemCount - this.lastVisibleItemPosition) < 2) {
            fetchNextResearchPage()
            return true
        }
        return false
    }

    private fun fetchNextResearchPage() {
        if (isLoading.get()) {
            return
        }
        isLoading.set(true)
        searchJob = viewModelScope.launch {
            val response = searchInteractor.search(query, itemFrom, RetrofitServiceWithCache)
            // A job cancelled while search ran stops here, so it posts nothing for an outdated
            // query.
            if (!isActive) return@launch
            when (response) {
                is InteractorResponse.Succeed -> {
                    // Each page holds 20 items, so the second request starts at offset 20.
                    itemFrom += 20
                    searchResults.postValue(SearchTypeHomeBlockBusinessRules().apply(response.articles))
                }
                is InteractorResponse.Failed -> {
                    Log.e(tag, "Loading page $itemFrom failed", response.throwable)
                    // itemFrom is left unchanged, so the same offset is requested again next time.
                    internetErrorCodeArticle.call()
                    searchResults.postValue(listOf())
                }
            }
            isLoading.set(false)
        }
    }
}
