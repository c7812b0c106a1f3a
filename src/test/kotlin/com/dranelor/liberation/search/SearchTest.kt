/*
 * Checks search against the local server. A word with two matches lists both titles. A word with
 * none shows the not-found view, which names the word. The view model delivers results in pages of
 * 20, asks for a next page only at the end of the list, never sends two requests at once, and
 * stops after an empty page. settings starts the server and waits for the configured rubric URL
 * before any screen is built.
 */
package com.dranelor.liberation.search

import android.app.SearchManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.SearchActivity
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.SearchViewModel
import com.dranelor.liberation.viewmodels.factories.SearchViewModelFactory
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @After
    fun stopApp() = stopTestApp()

    private fun settings() {
        LocalServer.start()
        // The rubric URL stays empty until the configuration has been applied, and the wait holds
        // back the screens until then.
        waitFor { FirebaseRC.rubricListConfig.rubricUrl.takeIf { it.isNotEmpty() } }
    }

    /** The search screen after a submitted query: the system hands the singleTop activity an ACTION_SEARCH intent. */
    private fun search(word: String): ActivityController<SearchActivity> {
        settings()
        // The activity is set up first with no query, so only the new intent below carries the
        // word.
        val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
        controller.newIntent(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word))
        return controller
    }

    /**
     * Lays the list out at a fixed, tall size so that the adapter binds enough rows. It then reads
     * each child's title and skips children that have no tvTitle view.
     */
    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
    }

    @Test
    fun aWordOfTwoArticlesListsBothTitles() {
        val activity = search("retraites").get()
        val list = activity.requireViewById<RecyclerView>(R.id.activitySearchRv)
        // takeIf gives null while no row is bound yet, so the wait lasts until results are shown.
        val shown = waitFor { titles(list).takeIf { it.isNotEmpty() } }!!
        assertEquals(
            setOf(
                "Retraites : la conférence sociale s’ouvre sans les syndicats de cadres",
                "Au Chili, la réforme des retraites adoptée après dix-huit mois de blocage",
            ),
            shown.toSet()
        )
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.activitySearchNotFound).visibility)
    }

    @Test
    fun aWordNoArticleHasShowsTheNotFoundView() {
        val activity = search("zeppelin").get()
        val notFound = activity.requireViewById<View>(R.id.activitySearchNotFound)
        // The wait's result is unused; if it ends without the view becoming visible, the
        // assertEquals below fails.
        waitFor { notFound.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.VISIBLE, notFound.visibility)
        assertTrue(activity.requireViewById<TextView>(R.id.activitySearchNotFoundTitle).text.contains("zeppelin"))
        // When nothing is found, the result list and the progress indicator must both be gone,
        // leaving only the not-found view.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.activitySearchRv).visibility)
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.activitySearchProgress).visibility)
    }

    @Test
    fun nextPagesComeNearTheEndAndStopAfterAnEmptyOne() {
        settings()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Builds the view model with the same factory and scopes it to the activity.
        val viewModel = ViewModelProvider(activity, SearchViewModelFactory())[SearchViewModel::class.java]
        val pages = mutableListOf<List<Block>>()
        // Each emission is appended, so pages[n] holds the n-th page delivered, counting from
        // zero.
        viewModel.searchResults.observeForever { pages += it }
        // "camille" (an author's name) is in 21 articles: a page of 20, then 1, then none
        viewModel.fetchFirstPageForSearch("camille")
        waitFor { pages.takeIf { it.size == 1 } }
        assertEquals(20, pages[0].size)
        // With 20 items and the last visible at position 10, the end isn't reached, so no request
        // is sent and the call returns false.
        assertFalse(viewModel.fetchNextPage(totalItemCount = 20, lastVisibleItemPosition = 10))
        // Position 19 of 20 is the last item, so the second page is requested and the call returns
        // true.
        assertTrue(viewModel.fetchNextPage(totalItemCount = 20, lastVisibleItemPosition = 19))
        // a request already under way is not sent twice
        assertFalse(viewModel.fetchNextPage(totalItemCount = 20, lastVisibleItemPosition = 19))
        waitFor { pages.takeIf { it.size == 2 } }
        assertEquals(1, pages[1].size)
        // After the one-item page the total is 21, and at position 20 the third page is requested;
        // it comes back empty.
        assertTrue(viewModel.fetchNextPage(totalItemCount = 21, lastVisibleItemPosition = 20))
        waitFor { pages.takeIf { it.size == 3 } }
        assertEquals(0, pages[2].size)
        // Once an empty page has arrived, no further page is requested, even at the end of the
        // list.
        assertFalse(viewModel.fetchNextPage(totalItemCount = 21, lastVisibleItemPosition = 20))
        // a new query pages from the start again
        viewModel.fetchFirstPageForSearch("camille")
        waitFor { pages.takeIf { it.size == 4 } }
        // The new query's first page again has 20 items, so the stop after an empty page doesn't
        // carry over to a new search.
        assertEquals(20, pages[3].size)
    }
}
