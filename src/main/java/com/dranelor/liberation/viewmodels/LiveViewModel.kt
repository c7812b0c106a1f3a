/*
 * Serves a live news feed in pages: a refresh loads the first 60 items from offset 0 and replaces
 * `articles`, and each pagination request loads 10 more from a running offset. `fetchData` starts
 * a request only while `isLoading` is false, and each fetch coroutine clears that flag when it
 * ends. A refresh failure posts FatalError and a pagination failure posts NonFatalError.
 * `reloadData` reads that error to choose which fetch to retry. `onEndOfPageReached` drives
 * pagination from scroll positions.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.interactors.RubricInteractorInterface
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.rubricUtils.ArticlesUtils
import com.dranelor.liberation.viewmodels.response.ViewModelError
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

class LiveViewModel(private val rubricInteractor: RubricInteractorInterface) :
    ArticleListViewModel(FavoritesInteractor(ArticleLocalDataSource)) {

    /**
     * Read once, when the view model is built, from the remote config rubric list.
     */
    val rubricUrl: String = FirebaseRC.rubricListConfig.rubricUrl

    private val LIVE_PAGE_SIZE = 60
    private val PAGINATION_COUNT = 10

    /**
     * Next-page offset after the first page: 60.
     */
    private val PAGINATION_PAGE_START = LIVE_PAGE_SIZE
    /**
     * Receives only the items of the latest page, or an empty list on failure, while `articles`
     * holds the whole list.
     */
    var liveNewsPagination = MutableLiveData<List<Block.LiveView>>()

    /**
     * Set in `fetchData` and reset at the end of both fetch coroutines, whether the request
     * succeeds or fails.
     */
    private val isLoading = AtomicBoolean(false)

    /* Pagination indices */
    private var itemsFrom = PAGINATION_PAGE_START
    /**
     * Both fields only keep the values from the latest scroll callback.
     */
    private var totalItemCount: Int = 0
    private var lastVisibleItemPosition: Int = 0

    /**
     * With `useCache` false, it uses the no-cache client and flags a user refresh; the default
     * path does neither of these.
     */
    private fun fetchLiveNews(useCache: Boolean = true) {
        viewModelScope.launch {
            if (!useCache) {
                isRefreshingData.value = true
            }
            // Clears any earlier error so observers see only this request's outcome.
            internetErrorCodeArticle.postValue(ViewModelError.NoError)
            val networkClient =
                if (useCache) RetrofitServiceWithCache else RetrofitServiceNoCache
            // Always asks for offset 0 and 60 items, filtered by the slug query.
            val response = rubricInteractor.fetchRubricPage(
                rubricUrl,
                "slug:(Actu|Actus)",
                0,
                LIVE_PAGE_SIZE,
                networkClient
            )
            if (response is InteractorResponse.Succeed) {
                ArticlesUtils.updateLastRubricDate(
                    response.articles,
                    false
                )
                // Rewinds the offset to the end of the first page; for example, after two pages
                // `itemsFrom` is 80 and goes back to 60.
                itemsFrom = PAGINATION_PAGE_START
                val result =
                    ArticlesUtils.getListOfLiveArticlesAtFirstPositions(response.articles)
                        .map { Block.LiveView(it.articlePreviewView) }
                // Replaces the whole list with a new mutable copy, which later pages append to.
                articles.postValue(result.toMutableList())
            } else if (response is InteractorResponse.Failed) {
                internetErrorCodeArticle.postValue(ViewModelError.FatalError(response.throwable))
            }
            isLoading.set(false)

        }
    }

    /**
     * Fetches 10 items starting at `itemsFrom`, with the same rubric URL and slug filter as the
     * refresh.
     */
    private fun fetchNextPage(useCache: Boolean = true) {
        viewModelScope.launch {
            internetErrorCodeArticle.postValue(ViewModelError.NoError)
            val networkClient =
                if (useCache) RetrofitServiceWithCache else RetrofitServiceNoCache
            val response = rubricInteractor.fetchRubricPage(
                rubricUrl,
                "slug:(Actu|Actus)",
                itemsFrom,
                PAGINATION_COUNT,
                networkClient
            )
            if (response is InteractorResponse.Succeed) {
                // Advances only on success, so a failed page is retried at the same offset: 60
                // becomes 70.
                itemsFrom += PAGINATION_COUNT

                val items: List<Block.LiveView> =
                    response.articles.map { Block.LiveView(it.articlePreviewView) }
                // When `listArticleIds` is null, the read flags are left as the mapping produced
                // them.
                listArticleIds?.let { articleIds ->
                    items.forEach { it.live.hasBeenRead = articleIds.contains(it.live.id) }
                }
                liveNewsPagination.postValue(items)
                // Appends to the current list in place without posting a new value; does nothing
                // when `articles` has no value.
                articles.value?.addAll(items)
            } else if (response is InteractorResponse.Failed) {
                // An empty page tells pagination observers that the request ended without items.
                liveNewsPagination.postValue(listOf())
                internetErrorCodeArticle.postValue(ViewModelError.NonFatalError)
            }
            isLoading.set(false)
        }
    }

    /**
     * On scroll, called if pagination needed
     *
     * @param totalItemCount : number of total articles
     * @param lastVisibleItemPosition : last displayed article position
     */
    fun onEndOfPageReached(
        totalItemCount: Int,
        lastVisibleItemPosition: Int
    ) {
        this.totalItemCount = totalItemCount
        this.lastVisibleItemPosition = lastVisibleItemPosition
        // Triggers when fewer than 2 items remain past the last visible one: with 60 items,
        // position 58 gives 2 and does nothing, and position 59 gives 1 and fetches.
        if (isLoading.get().not() && this.totalItemCount - this.lastVisibleItemPosition < 2) {
            fetchData(RequestType.PAGINATION)
        }
    }

    fun reloadData() {
        // Calls the fetch methods directly, so it neither checks nor sets `isLoading`. Any other
        // error state does nothing.
        when (internetErrorCodeArticle.value) {
            is ViewModelError.FatalError -> fetchLiveNews(false)
            is ViewModelError.NonFatalError -> fetchNextPage(true)
            else -> {}
        }
    }

    fun fetchData(
        requestType: RequestType
    ) {

        if (isLoading.get()) {
            return
        }
        isLoading.set(true)
        // Records which kind of request was started.
        lastRequestType.value = requestType

        when (requestType) {
            RequestType.REFRESH -> fetchLiveNews()
            RequestType.PAGINATION -> fetchNextPage()
        }

    }
}
