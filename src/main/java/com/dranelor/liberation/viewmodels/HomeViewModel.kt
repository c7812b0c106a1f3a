/*
 * Drives the home screen: it assembles the home feed from many parallel network requests plus a
 * local cache, places in-feed blocks such as sections, banners and recommendations beside the
 * articles, and loads further article pages as the user scrolls. The home path runs
 * fetchHomeWithCache or fetchHome, which both go through fetchHomeFromNetwork, then post blocks to
 * the inherited articles LiveData and save them through HomeCacheRepository. Pagination is
 * separate: fetchNextPage advances the shared itemsFrom offset under the isLoading flag and posts
 * each page to articlesPagination, while a Paging 3 Pager builds its own source from this view
 * model. Remote config values are read at call time, so their current state decides which requests
 * and blocks appear.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.dranelor.liberation.adapters.HomeInfeedClickListener
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.features.GoogleBannerListConfig.ListType
import com.dranelor.liberation.firebase.features.OutbrainConfig
import com.dranelor.liberation.firebase.features.WebViewConfig
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.interactors.RubricInteractorInterface
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.HomeHorizontalSection
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.paging.HomePagingSource
import com.dranelor.liberation.repository.HomeCacheRepository
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.rubricUtils.ArticlesUtils
import com.dranelor.liberation.sdk.googleads.GoogleAdsManager
import com.dranelor.liberation.viewmodels.response.ViewModelError

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Favorites handling comes from the superclass, built here with a FavoritesInteractor over
 * ArticleLocalDataSource; articles, internetErrorCodeArticle, isRefreshingData and the open and
 * redirect events used below are inherited rather than declared here. isTablet only selects which
 * Outbrain position list fetchInFeeds uses.
 */
class HomeViewModel(
    private val isTablet: Boolean,
    internal val rubricInteractor: RubricInteractorInterface,
    private val firebaseConfig: FirebaseRCInterface,
    private val homeCacheRepository: HomeCacheRepository
) : ArticleListViewModel(FavoritesInteractor(ArticleLocalDataSource)) {

    /** Data class to hold complete home page data */
    internal data class HomeData(
        val blocks: List<Block>,
        val liveDate: String?
    )

    /**
     * Both are written by onEndOfPageReached and read only by its own threshold check.
     */
    private var lastVisibleItemPosition = 0
    private var totalItemCount = 0
    /**
     * Property initializers run top to bottom, so these must stay above pagingArticlesLiveData and
     * itemsFrom, which read them during construction; declared below them, they would still read
     * as 0 there.
     */
    internal val HOME_PAGE_SIZE = 20
    internal val PAGINATION_COUNT = HOME_PAGE_SIZE
    internal val PAGINATION_PAGE_START = HOME_PAGE_SIZE ///itemsFrom: starting line to fetch ------> e.g : 20 means starting from line 20 and fetch PAGINATION_COUNT lines

    /**
     * Carries the latest live article date, fed either by fetchNewsFeed through ArticlesUtils or
     * by the liveDate of a home load; a null liveDate leaves the previous value in place.
     */
    var lastLiveArticleDate = LiveEvent<String>()
    var redirectUserToRubric = LiveEvent<Rubric>()

    /**
     * Both config values are read on the calling thread before launching; because the async is
     * awaited at once, the body runs like a plain sequential call. fetchNewsFeedResult is called
     * here without a network client argument, unlike the home path, which passes one explicitly.
     */
    fun fetchNewsFeed() {
        val rubricUrl = FirebaseRC.rubricListConfig.rubricUrl
        val fetchNumberItemToDisplay = FirebaseRC.newsFeedConfig.fetchNumberItemToDisplay()
        viewModelScope.launch {
            val fetchNewsFeedResult = async { fetchNewsFeedResult(this@HomeViewModel, rubricUrl, fetchNumberItemToDisplay) }
            val result = fetchNewsFeedResult.await()
            ArticlesUtils.updateLastRubricDate(result.articles, true, lastLiveArticleDate)
        }
    }

    /** Optimized fetch with cache-first strategy */
    fun fetchHomeWithCache() {
        // startTime only feeds the timing logs.
        val startTime = System.currentTimeMillis()
        viewModelScope.launch {
            // Clears any earlier error before either branch, so a previous error state does not
            // linger while the cache or the network is loading.
            internetErrorCodeArticle.postValue(ViewModelError.NoError)

            // Step 1: Try to load from cache and display immediately
            val cachedData = homeCacheRepository.getCachedHomeData()
            // Without a cache the screen stays empty until the network answers, and a failure in
            // this branch is the only case where this method itself posts FatalError.
            if (cachedData == null) {
                Log.d("HomePerf",  "No cache, waiting for network...")
                try {
                    // Only populate UI after the network completes
                    val homeData = fetchHomeFromNetwork(useCache = false)
                    Log.d("HomePerf",
                        "Network completed in ${System.currentTimeMillis() - startTime}ms"
                    )
                    articles.postValue(homeData.blocks.toMutableList())
                    homeData.liveDate?.let { lastLiveArticleDate.postValue(it) }
                    homeCacheRepository.saveHomeData(homeData.blocks, homeData.liveDate)
                } catch (e: Exception) {
                    Log.e(
                        "HomePerf",
                        "Network failed and no cache available",
                        e
                    )
                    internetErrorCodeArticle.postValue(ViewModelError.FatalError(e))
                }
            } else {
                Log.d("HomePerf",
                    "Cache found, displaying immediately"
                )
                // cachedData is a pair of the cached blocks and the cached live date, shown before
                // any request starts.
                articles.postValue(cachedData.first.toMutableList())
                cachedData.second?.let { lastLiveArticleDate.postValue(it) }
                Log.d("HomePerf",
                    "Cache displayed in ${System.currentTimeMillis() - startTime}ms"
                )

                // Step 2: Refresh from network
                try {
                    Log.d("HomePerf",
                        "Fetching fresh data from network..."
                    )
                    // useCache = false picks RetrofitServiceNoCache and sets isRefreshingData, so
                    // the refresh bypasses the HTTP cache rather than replaying it.
                    val homeData = fetchHomeFromNetwork(useCache = false)
                    Log.d("HomePerf",
                        "Network completed in ${System.currentTimeMillis() - startTime}ms"
                    )
                    Log.d("HomePerf",
                        "Updating UI: ${homeData.blocks.size} blocks (was ${cachedData.first.size} from cache)"
                    )

                    // Step 3: Update UI with fresh data
                    articles.postValue(homeData.blocks.toMutableList())
                    homeData.liveDate?.let { lastLiveArticleDate.postValue(it) }

                    // Step 4: Save fresh data to cache
                    homeCacheRepository.saveHomeData(homeData.blocks, homeData.liveDate)
                    Log.d("HomePerf",
                        "Cache updated with fresh data"
                    )
                } catch (e: Exception) {
                    Log.w(
                        "HomePerf",
                        "Network failed, keeping cached data: ${e.message}"
                    )
                    // No error is shown here: the cached data stays displayed
                }
            }
        }
    }

    /** This method will populate the whole home page */
    fun fetchHome(forceRefresh: Boolean = false) {
        // forceRefresh false maps to useCache true, so a normal call reads through
        // RetrofitServiceWithCache and leaves isRefreshingData untouched; failures are only
        // logged, with no error state posted here beyond what fetchHomeFromNetwork posts itself.
        viewModelScope.launch {
            try {
                val homeData = fetchHomeFromNetwork(useCache = !forceRefresh)
                articles.postValue(homeData.blocks.toMutableList())
                homeData.liveDate?.let { lastLiveArticleDate.postValue(it) }

                // Save home data to cache
                homeCacheRepository.saveHomeData(homeData.blocks, homeData.liveDate)
            } catch (e: Exception) {
                Log.e("HomeViewModel", "Error fetching home", e)
            }
        }
    }

    /**
     * Turns adapter clicks into one-shot events for the screen; both web view callbacks post to
     * the same redirect event and differ only in sending url or seeMoreURL.
     */
    val homeInfeedClickListener = object : HomeInfeedClickListener {
        override fun onRubricClick(rubric: Rubric) = redirectUserToRubric.postValue(rubric)
        override fun onOpenLive() = openLiveEvent.postValue(true)
        override fun onNewsPaperClick() = openNewsPaperEvent.postValue(true)
        override fun onWebViewClick(webViewConfig: WebViewConfig) = redirectUserToAWebView.postValue(webViewConfig.url)
        override fun onSeeMoreClick(webViewConfig: WebViewConfig) = redirectUserToAWebView.postValue(webViewConfig.seeMoreURL)
    }

    /**
     * coroutineScope ties every async below to this call: if one request throws, its siblings are
     * cancelled and the exception reaches the caller, which the fetchHome methods catch. The
     * returned HomeData is whatever buildHomeData produces.
     */
    private suspend fun fetchHomeFromNetwork(useCache: Boolean): HomeData = coroutineScope {
        if (!useCache) {
            // setValue rather than postValue needs the main thread, which holds because
            // viewModelScope launches on the main dispatcher.
            isRefreshingData.value = true
        }
        internetErrorCodeArticle.postValue(ViewModelError.NoError)

        // The same client is handed to every request below, so one call is either fully
        // cache-backed or fully fresh.
        val networkClient: NetworkClientInterface = if (useCache) RetrofitServiceWithCache else RetrofitServiceNoCache

        val collecionUrl        = FirebaseRC.rubricListConfig.getCollecionUrl()
        val rubricUrl           = FirebaseRC.rubricListConfig.rubricUrl
        val homeCollectionAlias = FirebaseRC.rubricListConfig.getHomeCollectionAlias()

        // Kick off all independent requests in parallel
        val homeDeferred      = async { fetchHomeResult(this@HomeViewModel, collecionUrl, homeCollectionAlias, networkClient) }
        val newsFeedItemCount = FirebaseRC.newsFeedConfig.fetchNumberItemToDisplay()
        val newsfeedDeferred  = async { fetchNewsFeedResult(this@HomeViewModel, rubricUrl, newsFeedItemCount, networkClient) }
        // Rubric lookups run on the calling thread before each request starts; the rubric objects
        // are kept for buildHomeData, which receives each alongside its result.
        val rubricOne         = RubricManager.getHomeRubricByPosition(0)
        val rubricOneDeferred = async { fetchRubricOneResult(this@HomeViewModel, rubricUrl, rubricOne, networkClient) }
        val rubricTwoHome     = RubricManager.getHomeRubricByPosition(1)
        val rubricTwoDeferred = async { fetchRubricTwoResult(this@HomeViewModel, rubricUrl, rubricTwoHome, networkClient) }
        val checkNewsRubric   = RubricManager.getUserRubricByUrl("sections/checknews/contents/")
        val checkNewsDeferred = async { fetchCheckNewsResult(rubricUrl, checkNewsRubric, networkClient) }
        // opinionsRubric is not given to the opinions request itself, only to buildHomeData.
        val opinionsRubric    = RubricManager.getUserRubricByUrl(FirebaseRC.homeSectionsConfig.getOpinionsSectionInfeed().url)
        val opinionsDeferred  = async { fetchOpinionsResult(this@HomeViewModel, rubricUrl, networkClient) }
        val subscribersRubric = RubricManager.getUserRubricByUrl(FirebaseRC.homeSectionsConfig.getSectionInfeed(HorizontalSectionType.SUBSCRIBERS).url)
        val subscribersDeferred = async { premiumSectionData(this@HomeViewModel, collecionUrl, "la-selection-abonnes", networkClient) }
        // Unlike the async calls above, these suspend until their section request finishes, while
        // the requests already launched keep running; each returns the section rubric and an
        // already completed Deferred.
        val portraitSection = fetchHomeSection(rubricUrl, HorizontalSectionType.PORTRAIT)
        val picturesSection = fetchHomeSection(rubricUrl, HorizontalSectionType.PICTURES)

        // Await everything
        val homeResult          = homeDeferred.await()
        val newsfeedResult      = newsfeedDeferred.await()
        val checkNewsResult     = checkNewsDeferred.await()
        val opinionsResult      = opinionsDeferred.await()
        val rubricOneResult     = rubricOneDeferred.await()
        val rubricTwoResult     = rubricTwoDeferred.await()
        val subscribersResult   = subscribersDeferred.await()
        val portraitResult      = portraitSection.second.await()
        val picturesResult      = picturesSection.second.await()

        // Fetch all articles in a single batch using IDs from the home collection
        val allArticlesDeferred = async { fetchArticlesByIds(rubricUrl, homeResult, networkClient) }
        val allArticlesResult   = allArticlesDeferred.await()

        // Only the batch article fetch is checked here: a Failed result posts FatalError and
        // rethrows its throwable, and any other response type becomes a generic exception, so
        // buildHomeData only ever receives a Succeed.
        when (allArticlesResult) {
            is InteractorResponse.Succeed -> Unit
            is InteractorResponse.Failed  -> {
                internetErrorCodeArticle.postValue(ViewModelError.FatalError(allArticlesResult.throwable))
                throw allArticlesResult.throwable
            }
            else -> throw Exception("Unknown error fetching home")
        }

        // Block building moves off the main thread to Dispatchers.Default; its HomeData is the
        // value of this withContext and therefore of the whole function.
        withContext(Dispatchers.Default) {
            buildHomeData(
                newsfeedResult, allArticlesResult, homeResult,
                rubricOne, rubricOneResult,
                rubricTwoHome, rubricTwoResult,
                checkNewsRubric, checkNewsResult,
                opinionsRubric, opinionsResult,
                picturesSection, picturesResult,
                portraitSection, portraitResult,
                subscribersRubric, subscribersResult
            )
        }
    }

    /**
     * The factory builds a fresh HomePagingSource from this view model each time the pager needs a
     * new source; pages hold HOME_PAGE_SIZE items and placeholders are off, so no empty rows are
     * shown for unloaded items.
     */
    private fun getPagingArticles() =
        Pager(
            config = PagingConfig(pageSize = HOME_PAGE_SIZE, enablePlaceholders = false),
            pagingSourceFactory = { HomePagingSource(this) }
        ).liveData

    /** fetchHomeSection runs the section request OF [rubricUrl] for the section of tag [sectionType] in a separated thread */
    private suspend fun fetchHomeSection(rubricUrl: String, sectionType: HorizontalSectionType): Pair<Rubric?, Deferred<InteractorResponse<ArticlePreview>>> =
        withContext(Dispatchers.IO) {
            // withContext returns only after its child coroutines finish, so the returned Deferred
            // has already completed by the time the caller gets it; the section's rubric is looked
            // up before the section request starts.
            fetchHomeSectionPair(this, sectionType, this@HomeViewModel, rubricUrl)
        }

    /** Collect all in-feed blocks with their positions in the home feed */
    internal fun fetchInFeeds(
        liveList: List<ArticlePreview>,
        homeHorizontalSectionList: List<HomeHorizontalSection>
    ): List<Pair<Block, InFeedSectioned>> = mutableListOf<Pair<Block, InFeedSectioned>>().also { inFeeds ->

        // Fetch all home sections
        placeHomeSections(homeHorizontalSectionList, inFeeds)

        // Entries are added in a fixed order (sections, PDF, live, web view, banners, then
        // Outbrain), and each block is paired with the InFeedSectioned that gives its place in the
        // feed.
        if(firebaseConfig.pdfConfig.isActivated()) {
            val pdfInfeedSectioned = firebaseConfig.pdfConfig.inFeedSectionedValue()
            inFeeds.add(Pair(Block.PDFBlockView(), pdfInfeedSectioned))
        }
        when {
            // The live block needs both the config switch and at least one live article; an empty
            // liveList adds nothing even when the feature is activated.
            FirebaseRC.newsFeedConfig.isActivated() && liveList.isNotEmpty() -> {
                val inFeedSectioned = FirebaseRC.newsFeedConfig.inFeedSectionedValue()
                val liveSection = newsFeedToHomeBlock(liveList)
                val liveBlockView = Block.LiveSection(sectionBlocks = liveSection)
                inFeeds.add(Pair(liveBlockView, inFeedSectioned))
            }
        }

        if (FirebaseRC.homeSectionsConfig.isWebViewActivated()) {
            val webViewSectionInfeed =
                FirebaseRC.homeSectionsConfig.inFeedWebViewSectionedValue()
            inFeeds.add(Pair(Block.WebViewSection(FirebaseRC.homeSectionsConfig.getWebViewElectionSectionInfeed() ) , webViewSectionInfeed))
        }

        // Each of the four home banners is optional: a null from the config skips only that
        // banner. The subscription banner uses TYPE_ABO_BANNER and the others TYPE_AD_BANNER, and
        // each banner config also serves as its own InFeedSectioned placement.
        if (GoogleAdsManager.bannersCanBeUsed()) {
            val bannerFirst = firebaseConfig.googleBannerListConfig.getFirstBanner(ListType.HOME)
            val bannerSecond = firebaseConfig.googleBannerListConfig.getSecondBanner(ListType.HOME)
            val bannerAbo = firebaseConfig.googleBannerListConfig.getAboBanner(ListType.HOME)
            val bannerThird = firebaseConfig.googleBannerListConfig.getThirdBanner(ListType.HOME)
            if (bannerFirst != null) {
                inFeeds.add(Pair(googleBannerToHomeBlock(TypeViewHolder.TYPE_AD_BANNER, bannerFirst), bannerFirst))
            }
            if (bannerSecond != null) {
                inFeeds.add(Pair(googleBannerToHomeBlock(TypeViewHolder.TYPE_AD_BANNER, bannerSecond), bannerSecond))
            }
            if (bannerAbo != null) {
                inFeeds.add(Pair(googleBannerToHomeBlock(TypeViewHolder.TYPE_ABO_BANNER, bannerAbo), bannerAbo))
            }
            if (bannerThird != null) {
                inFeeds.add(Pair(googleBannerToHomeBlock(TypeViewHolder.TYPE_AD_BANNER, bannerThird), bannerThird))
            }
        }

        // Outbrain needs the feature switch and a premium rule that DisplayForStatus accepts for
        // the current ProfileManager.isPremium value.
        if (
            firebaseConfig.outbrainConfig.isOutbrainActivated &&
            DisplayForStatus.isDisplayable(
                isPremium = ProfileManager.isPremium,
                displayForStatus = firebaseConfig.outbrainConfig.fetchInFeedOutbrainPremiumRule()
            )
        ) {
            (firebaseConfig.outbrainConfig as? OutbrainConfig)?.let { config ->
                val positions = if (isTablet) {
                    // Tablets and phones read separate position lists.
                    config.fetchOutbrainTabletHomePositions()
                } else {
                    config.fetchOutbrainMobileHomePositions()
                }
                // One recommendation block is added per configured position, each with its own
                // widget id; if the config is not an OutbrainConfig the safe cast gives null and
                // nothing is added.
                positions.forEach { outbrainPosition ->
                    val sectioned = InFeedSectioned(0, outbrainPosition.position)
                    inFeeds.add(Pair(Block.OutbrainRecommendationBlockView(outbrainPosition.widgetId), sectioned))
                }
            }
        }

    }

    /**
     * A section is added only when it is activated in config and holds articles, so an empty
     * section adds nothing; its position comes from getSectionInfeedPositionHome for that section
     * type.
     */
    private fun placeHomeSections(homeHorizontalSectionList: List<HomeHorizontalSection>, inFeeds: MutableList<Pair<Block, InFeedSectioned>>) {
        homeHorizontalSectionList.forEach { homeHorizontalSection ->
            if (
                FirebaseRC.homeSectionsConfig.isSectionActivated(homeHorizontalSection.sectionType)
                && homeHorizontalSection.articles.isNotEmpty()
            ) {
                val homeSectionedPosition = FirebaseRC.homeSectionsConfig.getSectionInfeedPositionHome(homeHorizontalSection.sectionType)
                val articleHorizontalSectionHomeToHomeBlock = articleHorizontalSectionToHomeBlock(homeHorizontalSection)
                inFeeds.add(Pair(articleHorizontalSectionHomeToHomeBlock, homeSectionedPosition))
            }
        }
    }

    ///PAGINATION
    var pagingArticlesLiveData: LiveData<PagingData<Block>>? =
        getPagingArticles().cachedIn(viewModelScope)

    /**
     * Receives only the most recently loaded page, not the accumulated list; an empty list is
     * posted when a page fails.
     */
    var articlesPagination = MutableLiveData<List<Block>>()
    /**
     * Guards fetchNextPage against overlapping loads: set before the coroutine launches and
     * cleared when it ends.
     */
    private val isLoading = AtomicBoolean(false)

    /**
     * Offset of the next page; it starts at PAGINATION_PAGE_START and grows by PAGINATION_COUNT
     * after each successful fetchNextPage.
     */
    internal var itemsFrom = PAGINATION_PAGE_START
    internal var businessRulesForAds = PositionInFeedPaginatedBusinessRules()
    /**
     * Accumulates every page that fetchNextPage loads; nothing in this class clears it.
     */
    internal var blockList: MutableList<Block> = ArrayList()

    /** Fetch home feed with pagination */
    fun fetchNextPage(useCache: Boolean = true, tag: String = "", fromTagActivity: Boolean = false) {
        // Calls made while a page is loading are dropped rather than queued, so repeated scroll
        // events do not stack up requests.
        if (isLoading.get()) {
            return
        }

        isLoading.set(true)

        viewModelScope.launch {
            internetErrorCodeArticle.postValue(ViewModelError.NoError)
            val networkClient = if (useCache) RetrofitServiceWithCache else RetrofitServiceNoCache
            val rubricUrl = FirebaseRC.rubricListConfig.rubricUrl
            // Both modes share itemsFrom, so switching between the main feed and a tag feed
            // continues from the same offset. In tag mode the tag is lowercased, e.g. a tag Sport
            // becomes taxonomy.tags.slug:sport.
            val feedResult = if (!fromTagActivity) {
                rubricInteractor.fetchRubricPage(
                    rubricUrl,
                    "taxonomy.primary_section._id%3A%2F%2Ftous-les-articles",
                    itemsFrom,
                    PAGINATION_COUNT,
                    networkClient
                )
            } else {
                val tagCleaned = tag.lowercase()
                val rubricSlug = "taxonomy.tags.slug:$tagCleaned"
                rubricInteractor.fetchRubricPage(
                    rubricUrl,
                    rubricSlug,
                    itemsFrom,
                    PAGINATION_COUNT,
                    networkClient
                )
            }
            // Only success advances itemsFrom: with 20 per page, a first success moves it from 20
            // to 40, while a failure keeps it at 20 so the next call asks for the same page again.
            // A response that is neither Succeed nor Failed changes nothing but still clears
            // isLoading.
            if (feedResult is InteractorResponse.Succeed) {
                //Start the computation on a background thread
                withContext(Dispatchers.Default) {
                    // appendNextPages fills the ref's element with the page blocks; the code
                    // relies on it assigning element, which is read right after.
                    val pageBlocks = Ref.ObjectRef<MutableList<Block>>()
                        .also { appendNextPages(this@HomeViewModel, feedResult, it, fromTagActivity) }.element
                    // blockList and itemsFrom are updated on Dispatchers.Default, and
                    // articlesPagination uses postValue because this block is not on the main
                    // thread.
                    blockList.addAll(pageBlocks)
                    articlesPagination.postValue(pageBlocks)
                    itemsFrom += PAGINATION_COUNT
                }
            } else if(feedResult is InteractorResponse.Failed){
                articlesPagination.postValue(emptyList())
                internetErrorCodeArticle.postValue(ViewModelError.NonFatalError)
                Log.e("refreshHome", "failed to load page $itemsFrom with $PAGINATION_COUNT items", feedResult.throwable)
            }
            // Runs after both branches, so a failed page does not block later scroll triggers.
            isLoading.set(false)
        }
    }

    /**
     * Variant that takes its offset and count as parameters and returns the blocks to the caller
     * instead of posting them; it leaves itemsFrom and blockList untouched. On failure it posts an
     * empty page and NonFatalError and returns an empty list, and it clears isLoading in every
     * case.
     */
    suspend fun fetchNextPages(useCache: Boolean = true, tag: String = "", fromTagActivity: Boolean = false, itemsFrom: Int, paginationCount: Int = PAGINATION_COUNT)  : List<Block>{
        internetErrorCodeArticle.postValue(ViewModelError.NoError)
        val networkClient = if (useCache) RetrofitServiceWithCache else RetrofitServiceNoCache
        var fetch: List<Block> = ArrayList()
        val rubricUrl = FirebaseRC.rubricListConfig.rubricUrl
        val feedResult = if (!fromTagActivity) {
            rubricInteractor.fetchRubricPage(
                rubricUrl,
                "taxonomy.primary_section._id%3A%2F%2Ftous-les-articles",
                itemsFrom,
                paginationCount,
                networkClient
            )
        } else {
            val tagCleaned = tag.lowercase()
            val rubricSlug = "taxonomy.tags.slug:$tagCleaned"
            rubricInteractor.fetchRubricPage(
                rubricUrl,
                rubricSlug,
                itemsFrom,
                paginationCount,
                networkClient
            )
        }
        if (feedResult is InteractorResponse.Succeed) {
            //Start the computation on a background thread
            withContext(Dispatchers.Default) {
                val newArticles = Ref.ObjectRef<MutableList<Block>>()
                appendNextPages(this@HomeViewModel, feedResult, newArticles, fromTagActivity)
                // fetch stays the initial empty ArrayList unless the request succeeded.
                fetch = newArticles.element
            }
        } else if(feedResult is InteractorResponse.Failed){
            articlesPagination.postValue(emptyList())
            internetErrorCodeArticle.postValue(ViewModelError.NonFatalError)
            Log.e("refreshHome", "failed to load page $itemsFrom with $PAGINATION_COUNT items", feedResult.throwable)
        }
        isLoading.set(false)
        return fetch
    }

    /** Loop over articles and remove those already used */
    internal fun deleteDuplicatedArticles(articles: List<ArticlePreview>): List<ArticlePreview> {
        // Only the last page posted to articlesPagination is compared, not blockList, and .value
        // can lag behind a pending postValue. Matching is by id and only ArticlePreviewView blocks
        // take part: with a current page holding ids 5 and 7 and incoming ids 5 and 6, only 6 is
        // kept. A null or empty page returns the input unchanged.
        val currentArticles = articlesPagination.value
        if (currentArticles == null || currentArticles.isEmpty()) {
            return articles
        } else {
            return articles.filter {
                !currentArticles.any { article -> (article as? Block.ArticlePreviewView)?.id == it.id }
            }
        }
    }

    /** To know when to fetch article on scroll */
    fun onEndOfPageReached(totalItemCount: Int, lastVisibleItemPosition: Int) {
        // Calls fetchNextPage with its defaults (cached client, main feed) once fewer than two
        // items remain after the last visible one: with 40 items, position 38 leaves 2 and does
        // nothing, while position 39 leaves 1 and loads the next page.
        this.totalItemCount = totalItemCount
        this.lastVisibleItemPosition = lastVisibleItemPosition
        if (!isLoading.get() && (this.totalItemCount - this.lastVisibleItemPosition < 2)) {
            fetchNextPage()
        }
    }
}
