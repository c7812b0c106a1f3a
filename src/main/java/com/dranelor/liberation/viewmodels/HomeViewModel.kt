package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.response.InteractorResponse
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.viewmodels.response.ViewModelError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class HomeViewModel {

    /**
     * coroutineScope ties every async below to this call, so if any request throws, the other
     * requests are cancelled and the exception propagates to the caller.
     */
    private suspend fun fetchHomeFromNetwork(useCache: Boolean): HomeData = coroutineScope {
        if (!useCache) {
            isRefreshingData.value = true
        }
        // Clears any earlier article error before the new attempt, so a stale error is not shown
        // while refreshing.
        internetErrorCodeArticle.postValue(ViewModelError.NoError)

        val networkClient: NetworkClientInterface = if (useCache) RetrofitServiceWithCache else RetrofitServiceNoCache

        val collecionUrl        = FirebaseRC.rubricListConfig.collecionUrl
        val rubricUrl           = FirebaseRC.rubricListConfig.rubricUrl
        val homeCollectionAlias = FirebaseRC.rubricListConfig.homeCollectionAlias

        // Kick off all independent requests in parallel
        val homeDeferred      = async { fetchHomeResult(collecionUrl, homeCollectionAlias, networkClient) }
        val newsFeedItemCount = FirebaseRC.newsFeedConfig.fetchNumberItemToDisplay()
        val newsfeedDeferred  = async { fetchNewsFeedResult(rubricUrl, newsFeedItemCount, networkClient) }
        val rubricOne         = RubricManager.getHomeRubricByPosition(0)
        val rubricOneDeferred = async { fetchRubricOneResult(rubricUrl, rubricOne, networkClient) }
        val rubricTwoHome     = RubricManager.getHomeRubricByPosition(1)
        val rubricTwoDeferred = async { fetchRubricTwoResult(rubricUrl, rubricTwoHome, networkClient) }
        val checkNewsRubric   = RubricManager.getUserRubricByUrl("sections/checknews/contents/")
        val checkNewsDeferred = async { fetchCheckNewsResult(rubricUrl, checkNewsRubric, networkClient) }
        val opinionsRubric    = RubricManager.getUserRubricByUrl(FirebaseRC.homeSectionsConfig.opinionsSectionInfeed.url)
        val opinionsDeferred  = async { fetchOpinionsResult(rubricUrl, networkClient) }
        val subscribersRubric = RubricManager.getUserRubricByUrl(FirebaseRC.homeSectionsConfig.getSectionInfeed(HorizontalSectionType.SUBSCRIBERS).url)
        val subscribersDeferred = async { fetchPremiumSectionData(collecionUrl, "la-selection-abonnes", networkClient) }
        // Started before the awaits below, so these two section requests run alongside the others;
        // only the second element of each pair is awaited.
        val portraitSection = fetchHomeSection(rubricUrl, HorizontalSectionType.PORTRAIT)
        val picturesSection = fetchHomeSection(rubricUrl, HorizontalSectionType.PICTURES)

        // Await everything
        val homeResult          = homeDeferred.await()
        // Await order does not change timing, since every request is already running; the total
        // wait is the slowest request.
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

        when (allArticlesResult) {
            is InteractorResponse.Succeed -> Unit
            is InteractorResponse.Failed  -> {
                // The error is posted before throwing, so observers see it even though the throw
                // cancels this scope.
                internetErrorCodeArticle.postValue(ViewModelError.FatalError(allArticlesResult.throwable))
                throw allArticlesResult.throwable
            }
            else -> throw Exception("Unknown error fetching home")
        }

        // Assembling the result runs on the Default dispatcher, keeping this work off the caller's
        // thread.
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

}
