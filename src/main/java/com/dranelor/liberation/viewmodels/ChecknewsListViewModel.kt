/*
 * Loads the Checknews article list page by page and posts it as blocks with ad infeeds placed
 * inside. A PublishProcessor drives pagination. fetchFirstPageForRubric subscribes the pipeline
 * and emits the first page, and fetchNextPage emits more as the user nears the end. refresh
 * bypasses the cache and reloads page 1 separately, then resets counters. isLoading and
 * pageToFetch are shared by both paths and by the scroll check.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.lanriria.profile.ProfileManager
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.firebase.base.RubricListConfigInterface
import com.dranelor.liberation.firebase.features.InfeedSmartPaveConfig
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.interactors.RubricInteractorInterface
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.rules.ChecknewsTypeHomeBlockBusinessRules
import com.dranelor.liberation.sdk.smartads.SmartAdsManagerInterface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

class ChecknewsListViewModel(
    private val rubricInteractor: RubricInteractorInterface,
    private val rubricListConfig: RubricListConfigInterface,
    smartAdsManager: SmartAdsManagerInterface,
    private val isTablet: Boolean
) : ArticleListViewModel(interactor = FavoritesInteractor(ArticleLocalDataSource)) {

    private val tag = RubricViewModel::class.java.simpleName
    /**
     * Next page to request; the success handler increments it even when a page comes back empty.
     */
    private var pageToFetch: Int = 1
    private var paginator = PublishProcessor.create<Int>()
    private val compositeDisposable = CompositeDisposable()
    private var lastVisibleItemPosition = 0
    private var totalItemCount = 0
    /**
     * Stops fetchNextPage from emitting again while a request is in flight; cleared on a paged
     * success or after refresh.
     */
    private var isLoading = false
    val articleChecknewsList = MutableLiveData<List<Block>>()
    private var businessRulesForInfeeds = PositionInFeedPaginatedBusinessRules(smartAdsManager)

    /**
     * The subscription is made before onNext because a PublishProcessor does not replay, so an
     * emission with no subscriber would be lost; calling this twice adds a second pipeline.
     */
    fun fetchFirstPageForRubric(smartAdsShouldBeUsed: Boolean) {
        val disposableForPagination = createDisposableForPagination()
        this.businessRulesForInfeeds.setInfeeds(createInfeedList(smartAdsShouldBeUsed))
        compositeDisposable.add(disposableForPagination)
        paginator.onNext(pageToFetch)
    }

    private fun createDisposableForPagination(): Disposable {
        val networkClient = RetrofitServiceWithCache

        // onBackpressureDrop discards page emissions that arrive beyond the downstream's current
        // demand.
        return paginator
            .onBackpressureDrop()
        .concatMap { page ->
            isLoading = true
            // The request uses the pageToFetch field, not the emitted value, so the emitted number
            // only triggers a fetch.
            getRubric(rubricListConfig.getChecknewsUrl(), pageToFetch, networkClient).toFlowable()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { articlePreviews ->
                    pageToFetch++
                    isLoading = false

                    val articleBlocks = ChecknewsTypeHomeBlockBusinessRules().apply(articlePreviews)
                    // Infeed placement gets the page's blocks wrapped as a one-element list; only
                    // this page's blocks are posted, not an accumulated list.
                    businessRulesForInfeeds.placeInfeedsIfPossible(listOf(articleBlocks))
                    articleChecknewsList.postValue(articleBlocks)
                },
                { throwable ->
                    Log.e(tag,"Loading page $pageToFetch failed", throwable)
                },
                {}
            )
    }

    fun refresh() {
        // Bypasses the cache, always asks for page 1, fetches on the io scheduler and delivers
        // on the main thread. An empty result clears the list but keeps pagination state.
        compositeDisposable.add(
            getRubric(rubricListConfig.getChecknewsUrl(), 1, RetrofitServiceNoCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.isNotEmpty()) {
                            resetAfterRefresh()
                            val articleBlocks = ChecknewsTypeHomeBlockBusinessRules().apply(it)
                            businessRulesForInfeeds.refresh()
                            businessRulesForInfeeds.placeInfeedsIfPossible(listOf(articleBlocks))
                            articleChecknewsList.postValue(articleBlocks)
                        } else {
                            articleChecknewsList.postValue(emptyList())
                        }
                        // Cleared on both branches, so an empty refresh still unblocks scrolling.
                        isLoading = false
                    },
                    {
                        Log.e(tag,"Refresh Failed", it)
                    }
                )
        )
    }

    /**
     * Failures are logged, signalled through internetErrorCodeArticle and turned into an empty
     * list, so subscribers see success and the paging stream is not terminated by fetch errors.
     */
    private fun getRubric(url: String, page: Int, networkClient: NetworkClientInterface) =
        rubricInteractor.fetchPageForRubric(url, page, PAGE_SIZE_CHECKNEWS, false, networkClient)
            .doOnError {
                Log.e("$tag::getRubric","Load page $page with $PAGE_SIZE_CHECKNEWS items failed :", it)
                internetErrorCodeArticle.call()
            }
            .onErrorReturn { ArrayList() }

    /**
     * Triggers when three or fewer items remain past the last visible one, e.g. total 20, last
     * visible 17 gives 3 and fetches; 16 gives 4 and does not.
     */
    fun fetchNextPage(totalItemCount: Int, lastVisibleItemPosition: Int) {
        this.totalItemCount = totalItemCount
        this.lastVisibleItemPosition = lastVisibleItemPosition
        if(!isLoading && (this.totalItemCount - this.lastVisibleItemPosition) <= 3){
            paginator.onNext(pageToFetch + 1)
            isLoading = true
        }
    }

    /**
     * Page 2 is next because refresh has just loaded page 1.
     */
    private fun resetAfterRefresh() {
        pageToFetch = 2
        lastVisibleItemPosition = 0
        totalItemCount = 0
    }

    /**
     * Premium status is read when this runs, so a later change in subscription does not alter the
     * infeeds already set.
     */
    private fun createInfeedList(smartAdsShouldBeUsed: Boolean): List<Pair<Block, InFeedSectioned>> {
        val infeedsList = mutableListOf<Pair<Block, InFeedSectioned>>()
        val isPremium = ProfileManager.isPremium
        businessRulesForInfeeds.addPairsToList(
            smartAdsShouldBeUsed,
            isTablet,
            isPremium,
            infeedsList,
            InfeedSmartPaveConfig.ListType.RUBRIC
        )
        return infeedsList
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops the paging pipeline and any refresh in flight, so no values are posted
        // after the view model is cleared.
        compositeDisposable.dispose()
    }

    companion object {
        private const val PAGE_SIZE_CHECKNEWS = 20
    }
}
