/*
 * Builds the home screen's article list from section results that were already fetched. It first
 * updates the saved date of the newest live article. It then combines the corpus articles and adds
 * the free-articles bloc for users without premium access. TypeHomeBlockBusinessRules groups the
 * corpus and the four vertical sections into blocs. When there are at least three blocs,
 * PositionInFeedBusinessRules places the horizontal sections among them. Ad counters are set from
 * state those rules leave behind, so the calls must keep this order. The flattened list is
 * returned and also handed to a delayed ad load.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.HomeHorizontalSection
import com.dranelor.liberation.models.view.HomeVerticalSection
import com.dranelor.liberation.rubricUtils.ArticlesUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("LongParameterList")
internal fun HomeViewModel.buildHomeData(
    newsFeedResult: InteractorResponse<ArticlePreview>,
    articlesByIdsResult: InteractorResponse<ArticlePreview>,
    homeResult: InteractorResponse<ArticlePreview>,
    userRubricOne: Rubric?,
    rubricOneResult: InteractorResponse<ArticlePreview>,
    userRubricTwo: Rubric?,
    rubricTwoResult: InteractorResponse<ArticlePreview>,
    checkNewsRubric: Rubric?,
    checkNewsResult: InteractorResponse<ArticlePreview>,
    opinionsRubric: Rubric?,
    opinionsResult: InteractorResponse<ArticlePreview>,
    picturesSectionData: Pair<Rubric?, Deferred<InteractorResponse<ArticlePreview>>>,
    picturesSectionResult: InteractorResponse<ArticlePreview>,
    portraitSectionData: Pair<Rubric?, Deferred<InteractorResponse<ArticlePreview>>>,
    portraitSectionResult: InteractorResponse<ArticlePreview>,
    premiumRubric: Rubric?,
    premiumSectionResult: InteractorResponse<ArticlePreview>,
): HomeViewModel.HomeData {
    // Publication date of the newest live article, set only when it is newer than the saved one
    var newLiveDate: String? = null
    // Only the first article's date is read. An empty feed leaves the saved date untouched and
    // newLiveDate null.
    if (newsFeedResult.articles.isNotEmpty()) {
        // Dates are compared as Int, so a date that toInt cannot parse throws. For example, with a
        // saved date of "100" and a feed date of "120", 120 > 100, so "120" is both saved and
        // returned; an equal date changes nothing.
        PrefDataSource.getLastLiveRubricDate()?.let { lastLiveDate ->
            newsFeedResult.articles[0].publication_date?.let { actualLastDate ->
                if (actualLastDate.toInt() > lastLiveDate.toInt()) {
                    newLiveDate = actualLastDate
                    PrefDataSource.saveLastLiveRubricDate(actualLastDate)
                }
            }
        } ?: newsFeedResult.articles[0].publication_date?.let {
            PrefDataSource.saveLastLiveRubricDate(it)
        }
    }

    val freeArticlesBlocTitle =
        FirebaseRC.homeSectionsConfig.getFreeArticlesBlocTitle()
    val freeArticlesBlocPosition =
        FirebaseRC.homeSectionsConfig.getFreeArticlesBlocPosition()
    // The bloc is shown only when remote config enables it and the user is not premium. This same
    // flag also goes to TypeHomeBlockBusinessRules.
    val isFreeArticlesBlocActivated =
        FirebaseRC.homeSectionsConfig.isFreeArticlesBlocActivated() &&
            !ProfileManager.isPremium

    // corpusArticles is reassigned below only when the free-articles bloc is active.
    var corpusArticles = ArticlesUtils.sortArticlesByReference(
        articlesByIdsResult.articles,
        homeResult.articles
    )

    if (isFreeArticlesBlocActivated) {
        corpusArticles =
            ArticlesUtils.getListWithFreeArticlesBlockByPosition(
                corpusArticles,
                freeArticlesBlocPosition
            )
    }

    val verticalSectionsData = listOf(
        HomeVerticalSection(
            userRubricOne,
            rubricOneResult.articles,
            VerticalSectionType.RUBRIC
        ),
        HomeVerticalSection(
            userRubricTwo,
            rubricTwoResult.articles,
            VerticalSectionType.RUBRIC
        ),
        HomeVerticalSection(
            checkNewsRubric,
            checkNewsResult.articles,
            VerticalSectionType.CHECK_NEWS
        ),
        HomeVerticalSection(
            opinionsRubric,
            opinionsResult.articles,
            VerticalSectionType.OPINIONS
        ),
    )
    // The result is a list of blocs, and each bloc is itself iterable. This call also sets
    // numberOfArticleInLastSection, which initCounters reads further down, so it must run first.
    val homeVerticalSections = TypeHomeBlockBusinessRules.apply(
        corpusArticles,
        verticalSectionsData,
        isFreeArticlesBlocActivated,
        freeArticlesBlocPosition,
        freeArticlesBlocTitle
    )

    val horizontalSectionsData = listOf(
        HomeHorizontalSection(
            picturesSectionData.first,
            picturesSectionResult.articles,
            HorizontalSectionType.PICTURES
        ),
        HomeHorizontalSection(
            portraitSectionData.first,
            portraitSectionResult.articles,
            HorizontalSectionType.PORTRAIT
        ),
        HomeHorizontalSection(
            premiumRubric,
            premiumSectionResult.articles,
            HorizontalSectionType.SUBSCRIBERS
        ),
    )

    // The result is copied into a mutable list because it is passed to positionInFeed.
    val listWithUpdatedHorizontalSections = fetchInFeeds(
        newsFeedResult.articles,
        horizontalSectionsData
    ).toMutableList()

    // With fewer than three blocs, positioning is skipped and the horizontal sections never reach
    // articlesList.
    if (homeVerticalSections.size >= 3) {
        homeVerticalSections.forEachIndexed { _, verticalBloc ->
            verticalBloc.forEach { block -> getNumberOfArticleWorth(block) }
        }
        PositionInFeedBusinessRules.positionInFeed(
            listWithUpdatedHorizontalSections,
            homeVerticalSections
        )
    }

    // This resets the pagination start, so the next page load begins again from the first page.
    this.itemsFrom = PAGINATION_PAGE_START
    // It is called after any positioning, so it sees the state that positionInFeed left.
    val adsWithPosition = PositionInFeedBusinessRules.getAndClearAdsNotPlaced()

    businessRulesForAds.initCounters(
        TypeHomeBlockBusinessRules.numberOfArticleInLastSection,
        adsWithPosition
    )

    // The same list instance is returned in HomeData and passed to loadAds. Anything loadAds
    // changes later is visible through the returned list.
    val articlesList = homeVerticalSections.flatten().toMutableList()

    // Ads are loaded on the main thread after a short delay
    viewModelScope.launch(Dispatchers.IO) {
        // The coroutine belongs to viewModelScope, so it is cancelled if the view model is cleared
        // before the two seconds pass.
        delay(2000L)
        withContext(Dispatchers.Main) {
            loadAds(articlesList) {}
        }
    }

    // newLiveDate stays null unless the live feed has a newer date than the saved one.
    return HomeViewModel.HomeData(articlesList, newLiveDate)
}
