/*
 * Feeds an endless-scroll list. Page requests pushed into a hot processor run fetches one at a
 * time. Articles whose id appeared in the previous batch are dropped, and the rest become view
 * blocks posted to pagination. fetchFirstPage must run first, since it builds the only
 * subscription; fetchNextPage then asks for more as the list nears its end. Both entry points
 * share isLoading and currentPage.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranelor.liberation.firebase.base.RubricListConfigInterface
import com.dranelor.liberation.interactors.RubricInteractorInterface
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor

class PaginationViewModel(private val rubricInteractor: RubricInteractorInterface,rubricConfig: RubricListConfigInterface) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    var pagination: MutableLiveData<List<Block>> = MutableLiveData()
    private val urlRubric : String? = rubricConfig.getHomeUrl()
    private val paginator = PublishProcessor.create<Int>()

    private var isLoading = false
    private var lastVisibleItemPosition = 0
    private var totalItemCount = 0

    /**
     * Starts at 3 and grows by one after each successful fetch; each request reads its page number
     * from here when it starts.
     */
    internal var currentPage: Int = 3
    internal val itemsPerPage = 10

    fun fetchFirstPage(useCache: Boolean = true) {
        val networkClient: NetworkClientInterface = if(useCache) RetrofitServiceWithCache else RetrofitServiceNoCache
        // Disposes the previous chain so that a refresh does not leave two subscribers fetching
        // for every request.
        compositeDisposable.clear()
        val disposable = paginator.onBackpressureDrop()
                .concatMap { page ->
                    isLoading = true
                    // The client chosen by useCache is captured here and reused for every later
                    // page of this chain.
                    urlRubric?.let { getRubrics(it, currentPage, itemsPerPage, networkClient).toFlowable() }
                }
                // keep only the articles not already present in the previous page
                .scan { acc: List<ArticlePreview>, articles: List<ArticlePreview> ->
                    articles.filter { article ->
                        acc.none { article.id == it.id }
                    }.toMutableList()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .map { articles -> TypeHomeBlockBusinessRules.resumePagination(articles.toList()) }
                .subscribe(
                        { articles ->
                            pagination.postValue(articles)
                            // Clearing the flag after the batch is posted re-enables
                            // fetchNextPage.
                            isLoading = false
                        },
                        { e ->
                            Log.e("refreshHome", "failed to load page $currentPage with $itemsPerPage items", e)
                        },
                        {

                        }
                )
        compositeDisposable.add(disposable)

        // Must come after subscribe: the processor does not replay, so the first request needs a
        // live subscriber.
        paginator.onNext(currentPage)
    }

    fun fetchNextPage(totalItemCount: Int, lastVisibleItemPosition: Int){
        this.totalItemCount = totalItemCount
        this.lastVisibleItemPosition = lastVisibleItemPosition

        // Example: 20 items with the last visible at 17 gives 3, so a request goes out; at 16 it
        // gives 4 and nothing happens.
        if (!isLoading && (this.totalItemCount - this.lastVisibleItemPosition) <= 3) {
            paginator.onNext(currentPage + 1)
            isLoading = true
        }
    }

    /**
     * Errors are logged and turned into an empty list so the chain keeps running. doAfterSuccess
     * is skipped on error, so currentPage stays put and the same page is asked for again next
     * time.
     */
    internal fun getRubrics(url: String, page: Int, itemsPerPage: Int, networkClient: NetworkClientInterface): Single<List<ArticlePreview>> {
        return rubricInteractor.fetchPageForRubric(url, page, itemsPerPage, false, networkClient)
                .doAfterSuccess { currentPage++ }
                .doOnError { e ->
                    Log.e("getRubrics", "Load page $page with $itemsPerPage items failed :", e)
                }
                .onErrorReturn { mutableListOf() }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the subscription so that no fetch posts results after the view model is gone.
        compositeDisposable.clear()
    }
}
