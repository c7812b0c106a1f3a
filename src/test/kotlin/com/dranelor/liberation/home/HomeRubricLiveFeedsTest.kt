/*
 * Checks the home, rubric and live feeds against the local server through view models taken from
 * Koin, first online and then with the server stopped. Each test starts the server and waits for
 * remote config to hold a base content URL. It then drives a view model and polls its LiveData
 * with waitFor until a usable value appears. Offline parts restart the server in a finally block,
 * so a failed assertion still leaves it running for the next test.
 */
package com.dranelor.liberation.home

import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.repository.HomeCacheRepository
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.viewmodels.HomeViewModel
import com.dranelor.liberation.viewmodels.LiveViewModel
import com.dranelor.liberation.viewmodels.RequestType
import com.dranelor.liberation.viewmodels.RubricViewModel
import com.dranelor.liberation.viewmodels.response.ViewModelError
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRubricLiveFeedsTest {

    // each test starts a new MyApp, which starts Koin again
    @After
    fun stopApp() = stopTestApp()

    /**
     * Starting the server alone is not enough, because the feeds build their URLs from the
     * remote-config base URL; waitFor returns only once the lambda yields non-null, so this blocks
     * until that URL is non-empty.
     */
    private fun settings() {
        LocalServer.start()
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
    }

    /**
     * Keeps the ids of article previews and drops rubric-title rows, so page comparisons look only
     * at articles and not at headings that may repeat on every page.
     */
    private fun ids(blocks: List<Block>) = blocks.filterIsInstance<Block.ArticlePreviewView>()
        .filter { it.typeViewHolder != TypeViewHolder.TYPE_RUBRIC_TITLE }.map { it.id }

    @Test
    fun homeShowsServerBlocksPagesOnAndKeepsTheCacheOffline() {
        settings()
        // the Room database outlives the test's application: start without a home cache
        val cache = getKoin().get<HomeCacheRepository>()
        // clearCache is a suspend call, hence runBlocking; without it, a home cached by an earlier
        // test could be shown and the first assertions would not prove that the server was read.
        runBlocking { cache.clearCache() }
        val home = getKoin().get<HomeViewModel>()
        home.fetchHomeWithCache()
        val blocks = waitFor { home.articles.value?.takeIf { it.isNotEmpty() } }!!
        assertTrue(blocks.any { it is Block.HeadingSection })
        val shown = ids(blocks)
        assertTrue(shown.isNotEmpty())
        // the next page of "all articles" brings only articles not shown yet
        home.articlesPagination.value = blocks
        home.fetchNextPage()
        val page = waitFor { home.articlesPagination.value?.takeIf { it !== blocks } }!!
        assertTrue(ids(page).isNotEmpty())
        assertTrue(ids(page).none { it in shown })

        // the home is written to the Room cache after it is shown
        waitFor { runBlocking { cache.getCachedHomeData() } }
        LocalServer.stop()
        try {
            // A HomeViewModel is taken again with the server down; whatever it shows from the
            // cache must be a subset of the ids shown online.
            val offline = getKoin().get<HomeViewModel>()
            offline.fetchHomeWithCache()
            val cached = ids(waitFor { offline.articles.value?.takeIf { it.isNotEmpty() } }!!)
            assertTrue(cached.isNotEmpty() && shown.containsAll(cached))
            // With forceRefresh and no server, the test expects the failure to surface as a
            // FatalError in internetErrorCodeArticle.
            offline.fetchHome(forceRefresh = true)
            assertTrue(waitFor { offline.internetErrorCodeArticle.value as? ViewModelError.FatalError } != null)
        } finally {
            LocalServer.start()
        }
    }

    @Test
    fun rubricPagesAreTheRubricsArticlesAndEmptyOffline() = runBlocking {
        settings()
        // Offsets 0 and 10 with a page size of 10 below ask for two consecutive pages of this
        // rubric's content path.
        val rubric = Rubric("politique", "Politique", "sections/politique/contents/")
        val vm = getKoin().get<RubricViewModel>()
        vm.initializeRubric(rubric)
        // getArticlesWithPages returns the blocks directly inside runBlocking, so no LiveData
        // polling is needed in this test.
        val first = vm.getArticlesWithPages(0, 10, rubric)
        val second = vm.getArticlesWithPages(10, 10, rubric)
        assertTrue(ids(first).isNotEmpty())
        assertTrue(ids(second).none { it in ids(first) })
        // Every article on both pages must belong to the rubric, matched on either its primary
        // section URL or its primary section name.
        assertTrue((first + second).filterIsInstance<Block.ArticlePreviewView>()
            .filter { it.typeViewHolder != TypeViewHolder.TYPE_RUBRIC_TITLE }
            .all { it.primarySectionUrl.contains("politique") || it.primary_section.contains("politique") })
        LocalServer.stop()
        try {
            // Offline, the rubric call is expected to return an empty list rather than throw.
            assertTrue(vm.getArticlesWithPages(0, 10, rubric).isEmpty())
        } finally {
            LocalServer.start()
        }
    }

    @Test
    fun liveListsLiveItemsThenTheNextPageAndReportsErrors() {
        settings()
        val live = getKoin().get<LiveViewModel>()
        live.fetchData(RequestType.REFRESH)
        val items = waitFor { live.articles.value?.takeIf { it.isNotEmpty() } }!!
        assertTrue(items.all { it is Block.LiveView })
        LocalServer.stop()
        try {
            // Passing the item count and the last index reports a scroll to the final item, which
            // asks for the next page; with the server down this must yield a NonFatalError.
            live.onEndOfPageReached(items.size, items.size - 1)
            assertTrue(waitFor { live.internetErrorCodeArticle.value as? ViewModelError.NonFatalError } != null)
            // The !! also requires the pagination LiveData to hold a value, and that value must be
            // empty.
            assertFalse(live.liveNewsPagination.value!!.isNotEmpty())
        } finally {
            LocalServer.start()
        }
    }
}
