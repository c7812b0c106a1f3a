/*
 * Backs a paged, ad-enriched article list for one rubric. getRubric posts a Rubric into
 * rubricState, and the switchMap behind articleBlocks then builds a new Pager whose
 * RubricPagingSource receives this view model. getArticlesWithPages picks a query from the rubric
 * slug, fetches one page and turns the articles into blocks with a fresh rules instance. It then
 * places in-feed ads through the shared businessRulesForInfeeds and loads them. initializeRubric
 * must run before the first page (fromItems 0) is requested, or the in-feed ad list is not set up.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.features.GoogleBannerListConfig
import com.dranelor.liberation.interactors.FavoritesInteractor
import com.dranelor.liberation.interactors.RubricInteractorInterface
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.paging.RubricPagingSource
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import com.dranelor.liberation.sdk.googleads.GoogleAdsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.single
import java.util.concurrent.atomic.AtomicBoolean

class RubricViewModel(
    private val rubricInteractor: RubricInteractorInterface,
    private val isTablet: Boolean,
) : ArticleListViewModel(FavoritesInteractor(ArticleLocalDataSource)) {

    /**
     * Both URLs are read once from remote config at construction, so config changes afterwards are
     * not seen by this instance.
     */
    private val rubricUrl: String = FirebaseRC.rubricListConfig.rubricUrl
    private val collectionUrl: String = FirebaseRC.rubricListConfig.getCollecionUrl()

    /**
     * Reset to false each time getPagingArticles builds a new Pager.
     */
    private var isLoading = AtomicBoolean(false)

    val rubricState = MutableLiveData<Rubric>()

    /**
     * Shared by every page: initAdsList sets it up only on the first page, and refresh runs before
     * each page's ad placement.
     */
    private var businessRulesForInfeeds: PositionInFeedPaginatedBusinessRules = PositionInFeedPaginatedBusinessRules()

    /**
     * Used only by applyBusinessRulesIfPossible and updateBusinessRulesForTest;
     * getArticlesWithPages uses its own instance per page instead.
     */
    private var businessRules: TypeRubricBlockBusinessRules = TypeRubricBlockBusinessRules()

    // Rules instance created for the latest successfully loaded page
    private var businessRulesForRefresh: TypeRubricBlockBusinessRules? = null

    var articlesLiveData: MutableLiveData<List<Block>> = MutableLiveData()

    init {
        Log.d("RubricViewModel", "Constructor called - New Instance Created: ${this.hashCode()}")
    }

    /**
     * Each new rubric value replaces the previous paging stream; cachedIn keeps loaded pages in
     * viewModelScope so observers that re-subscribe get them without a reload.
     */
    var articleBlocks: LiveData<PagingData<Block>> = rubricState.switchMap { rubric ->
        getPagingArticles(rubric).cachedIn(viewModelScope)
    }

    /**
     * getArticlesWithPages has a parameter with the same name that shadows this field, so that
     * method neither reads nor writes it.
     */
    var fromItems = 0

    private var currentRubric: Rubric? = null

    /**
     * Read only by initAdsList, so it has to be set before the first page loads.
     */
    fun initializeRubric(rubric: Rubric) {
        currentRubric = rubric
    }

    /**
     * postValue can be called from any thread; if several values are posted before the main thread
     * runs, only the last one reaches switchMap.
     */
    fun getRubric(rubric: Rubric) {
        rubricState.postValue(rubric)
    }

    // Access page with business rules
    // ================================
    suspend fun getArticlesWithPages(fromItems: Int, itemsPerPage: Int, rubric: Rubric): List<Block> {
        // Init ads only for first page
        if (fromItems == 0) {
            Log.d("RubricViewModel", "First page (fromItems=0), calling initAdsList()")
            // Runs whenever a load starts at offset 0, so a refresh that restarts from the top
            // sets up the ad list again.
            initAdsList()
        } else {
            Log.d("RubricViewModel", "Pagination page (fromItems=$fromItems), skipping initAdsList()")
        }

        var articles = listOf<Block>()

        // For example, slug "sport" becomes rubricId taxonomy.sites._id:"/sport", and
        // "idees-et-debats-opinions" sends the same query as "idees-et-debats".
        // "selection-abonnes" uses the collection endpoint instead. Every branch uses the no-cache
        // client.
        val result = when (rubric.slug) {
            "selection-abonnes" -> {
                rubricInteractor.fetchCollectionPage(
                    url = collectionUrl,
                    collectionAlias = "la-selection-abonnes",
                    fromItem = fromItems,
                    itemsCount = itemsPerPage,
                    published = true,
                    networkClient = RetrofitServiceNoCache
                )
            }
            "diaporama" -> {
                rubricInteractor.fetchRubricPage(
                    url = rubricUrl,
                    rubricId = "subtype:portfolio OR subtype:diaporama",
                    fromItem = fromItems,
                    itemsCount = itemsPerPage,
                    networkClient = RetrofitServiceNoCache
                )
            }
            "idees-et-debats-tribunes" -> {
                rubricInteractor.fetchRubricPage(
                    url = rubricUrl,
                    rubricId = "subtype:tribune",
                    fromItem = fromItems,
                    itemsCount = itemsPerPage,
                    networkClient = RetrofitServiceNoCache
                )
            }
            "idees-et-debats", "idees-et-debats-opinions" -> {
                rubricInteractor.fetchRubricPage(
                    url = rubricUrl,
                    rubricId = "taxonomy.sites._id:\"/idees-et-debats\"",
                    fromItem = fromItems,
                    itemsCount = itemsPerPage,
                    networkClient = RetrofitServiceNoCache
                )
            }
            else -> {
                rubricInteractor.fetchRubricPage(
                    url = rubricUrl,
                    rubricId = "taxonomy.sites._id:\"/${rubric.slug}\"",
                    fromItem = fromItems,
                    itemsCount = itemsPerPage,
                    networkClient = RetrofitServiceNoCache
                )
            }
        }

        when (result) {
            is InteractorResponse.Succeed -> {
                // A new instance per page keeps state from one page's rules out of the next; the
                // latest one is kept in businessRulesForRefresh.
                val newBusinessRules = TypeRubricBlockBusinessRules()
                businessRulesForRefresh = newBusinessRules

                newBusinessRules.needToAddRubricTitle = false

                // The promo block is requested only on the first page of the check-news rubric;
                // with fromItems 10 the flag is false.
                val rubricArticles = newBusinessRules.apply(
                    rubricLabel = rubric.label,
                    articles = result.articles,
                    isImagesRubric = isImagesRubric(rubric),
                    mustAddCheckNewsBlocPromo = if (isCheckNewsRubric(rubric) && fromItems == 0) true else false
                )

                Log.d("RubricViewModel", "Articles after business rules: ${rubricArticles.size}")
                businessRulesForInfeeds.refresh()
                Log.d("RubricViewModel", "Calling placeRubricAdsIfPossible...")
                val articlesWithAds = businessRulesForInfeeds.placeRubricAdsIfPossible(rubricArticles)
                Log.d("RubricViewModel", "After placeRubricAdsIfPossible: ${articlesWithAds.size} items")

                // Log outbrain widgets being placed
                articlesWithAds.forEachIndexed { index, block ->
                    if (block is Block.OutbrainRecommendationBlockView) {
                        Log.d("RubricViewModel", "Found OutbrainRecommendationBlockView at index $index with widgetId: ${block.outbrainId}")
                    }
                }

                // The completion callback is empty, so the returned list does not wait for ads to
                // finish loading.
                loadAds(articlesWithAds) {}

                articles = articlesWithAds
            }
            is InteractorResponse.Failed -> {
                // On failure null is posted as the error signal and the method returns the empty
                // list, so the caller gets a page with no blocks.
                internetErrorCodeArticle.postValue(null)
            }
        }
        return articles
    }

    /**
     * Works by reflection: it reads PagingData's private flow field and requires that flow to emit
     * exactly one event, because single throws on zero or several. It treats that event as
     * PageEvent.Insert and concatenates the data of each page in order. An event of another type
     * makes the pages field read throw.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    private suspend fun <T : Any> PagingData<T>.toList(): List<T> {
        // Use reflection to get items from PagingData
        // Note: This is fragile and depends on internal implementation details.
        val pagingDataImplClass = PagingData::class.java
        val flowField = pagingDataImplClass.getDeclaredField("flow")
        flowField.isAccessible = true
        val flow = flowField.get(this) as Flow<Any?> // Get the flow, cast to generic flow
        val pageEvent = flow.single() // Collect the single page event

        val pageEventInsertClass = Class.forName("androidx.paging.PageEvent\$Insert")
        val pagesField = pageEventInsertClass.getDeclaredField("pages")
        pagesField.isAccessible = true
        val pages = pagesField.get(pageEvent) as List<Any?> // Get list of TransformablePages

        val transformablePageClass = Class.forName("androidx.paging.TransformablePage")
        val dataField = transformablePageClass.getDeclaredField("data")
        dataField.isAccessible = true

        // Extract data from all loaded pages
        val allItems = mutableListOf<T>()
        pages.forEach { page ->
            val pageData = dataField.get(page) as List<T>
            allItems.addAll(pageData)
        }
        return allItems
    }
    // ================================

    fun getPagingArticles(rubric: Rubric): LiveData<PagingData<Block>> {
        isLoading.set(false)
        // Page size 10 with placeholders off; the factory builds a new RubricPagingSource for the
        // same rubric each time the source is invalidated.
        return Pager(
            config = PagingConfig(pageSize = 10, enablePlaceholders = false)
        ) {
            RubricPagingSource(rubric, this)
        }.liveData
    }

    fun applyBusinessRulesIfPossible(
        articles: List<ArticlePreview>,
        rubric: Rubric,
    ): List<Block> {
        // Empty input returns at once without touching the shared rules. This path never asks for
        // the check-news promo, and its title setting comes from updateBusinessRulesForTest.
        return if (articles.isNotEmpty())
            businessRules.apply(rubric.label, articles.toList(), isImagesRubric(rubric), false)
        else listOf()
    }

    fun isImagesRubric(rubric: Rubric?): Boolean {
        val picturesRubric = FirebaseRC.homeSectionsConfig.getSectionInfeed(
            HorizontalSectionType.PICTURES
        )
        // A null rubric gives false unless the configured pictures URL is itself null.
        return rubric?.url == picturesRubric.url
    }

    private fun isCheckNewsRubric(rubric: Rubric?): Boolean {
        val checkNewsRubric = FirebaseRC.rubricListConfig.getChecknewsUrl(true)
        return rubric?.url == checkNewsRubric
    }

    private fun initAdsList() {
        currentRubric?.let { rubric ->
            Log.d("RubricViewModel", "initAdsList called for rubric: ${rubric.label}, subHome: ${rubric.subHome}")
            // Sub-home rubrics use the SUB_HOME banner list, all others the RUBRIC list.
            val listType = if (rubric.subHome) GoogleBannerListConfig.ListType.SUB_HOME else GoogleBannerListConfig.ListType.RUBRIC
            // Premium status is read at call time, so a change after the first page takes effect
            // only at the next load from offset 0.
            val isPremium = ProfileManager.isPremium

            Log.d("RubricViewModel", "Calling businessRulesForInfeeds.initAdsList - isPremium: $isPremium, isTablet: $isTablet, listType: $listType")
            businessRulesForInfeeds.initAdsList(
                googleAdsShouldBeUsed = GoogleAdsManager.bannersCanBeUsed(),
                isTablet = isTablet,
                isUserPremium = isPremium,
                listType = listType,
            )
            Log.d("RubricViewModel", "initAdsList completed")
        } ?: run {
            Log.w("RubricViewModel", "currentRubric is null, cannot initialize ads list")
        }
    }

    fun updateBusinessRulesForTest(needToAddRubricTitle: Boolean) {
        // Affects only the shared businessRules; the per-page instances in getArticlesWithPages
        // always set the title flag to false.
        businessRules.needToAddRubricTitle = needToAddRubricTitle
    }
}
