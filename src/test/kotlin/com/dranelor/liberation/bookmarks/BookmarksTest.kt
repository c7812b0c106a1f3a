/*
 * Checks bookmarks stored through BookmarkManager against the Room article DAO, with the local
 * server supplying the articles. fetchFavorites gives a paging source of bookmarked articles,
 * narrowed to read or unread ones when given a Boolean, and ids turns its first page into ids. The
 * first test covers the filters, removing one bookmark and clearing all of them while cached
 * article rows stay. The second opens ArticleActivity logged out and checks that the bookmark
 * button asks to log in, and that logging in then bookmarks the article.
 */
package com.dranelor.liberation.bookmarks

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.allViews
import com.dranelor.liberation.data.PrefDataSource
import androidx.paging.PagingSource
import com.dranelor.liberation.database.LibeDB
import com.dranelor.liberation.database.entity.ArticleEntity
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.ArticleInteractorInterface
import com.dranelor.liberation.interactors.FavoritesInteractorInterface
import com.dranelor.liberation.managers.BookmarkManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookmarksTest {

    @After
    fun stopApp() = stopTestApp()

    /**
     * Article ids used by both tests; the title waited for in the second test is budget's.
     */
    private val budget = "ACJIPLRHBACGTRNUV2Z7P3WL74"
    private val senate = "2BY63JEXCIIOPYJDTI4JO6JQDO"
    private val strike = "OTBZTJ5YPW3BAKTYAXIFYJY6D7"

    /**
     * One Refresh load of at most 20 rows, run on the IO dispatcher; a result that is not a Page
     * fails the cast, and ids past the first 20 are not seen.
     */
    private fun ids(source: PagingSource<Int, ArticleEntity>) = runBlocking(Dispatchers.IO) {
        (source.load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page).data.map { it.id }
    }

    @Test
    fun bookmarksAreListedByReadStateUnbookmarkedAndClearedWithoutTheCache() {
        LocalServer.start()
        // Waits until the base content URL is set, before anything that requests content.
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
        val bookmarks = getKoin().get<BookmarkManager>()
        val dao = LibeDB.getInstance(RuntimeEnvironment.getApplication()).articleDao()
        runBlocking {
            // With isUserFavorite false the call adds the bookmark; the same call with true,
            // further down, removes it.
            bookmarks.deleteOrAddFavorite(budget to null, isUserFavorite = false, hasArticleBeenRead = true)
            bookmarks.deleteOrAddFavorite(senate to null, isUserFavorite = false, hasArticleBeenRead = false)
            // an article read but not bookmarked stays in the cache only
            getKoin().get<ArticleInteractorInterface>().fetchArticle(strike to "")
        }
        // The cached row can appear after fetchArticle returns, so it is polled for before the
        // favourites are read.
        waitFor { runBlocking(Dispatchers.IO) { dao.getArticle(strike, "") } }!!

        // Compared as a set, so row order doesn't matter; below, true keeps read bookmarks and
        // false keeps unread ones.
        assertEquals(setOf(budget, senate), ids(dao.fetchFavorites()).toSet())
        assertEquals(listOf(budget), ids(dao.fetchFavorites(true)))
        assertEquals(listOf(senate), ids(dao.fetchFavorites(false)))

        runBlocking { bookmarks.deleteOrAddFavorite(senate to null, isUserFavorite = true, hasArticleBeenRead = false) }
        assertEquals(listOf(budget), ids(dao.fetchFavorites()))

        runBlocking(Dispatchers.IO) { getKoin().get<FavoritesInteractorInterface>().clearAllFavorites() }
        assertEquals(emptyList<String>(), ids(dao.fetchFavorites()))
        // Budget's cached article row outlives its cleared bookmark.
        assertNotNull(runBlocking(Dispatchers.IO) { dao.getArticle(budget, "") })
    }

    @Test
    fun bookmarkingWhileNotConnectedAsksToLogIn() {
        LocalServer.start()
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
        // the phone's own id, which every phone has and the sheet reads
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5c0f1e2d3a4b6978")
        // a reader who has seen the bookmark's confirmation before
        PrefDataSource.saveArticleHasBeenAlreadyAddedToFavorite(true)
        // launch is given a plain Activity; the intent it starts is taken back from the
        // application below to build the real ArticleActivity.
        ArticleActivity.launch(Robolectric.buildActivity(Activity::class.java).setup().get(), budget)
        val article = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // once the article is shown, its bar's bookmark button acts on it
        waitFor { allViews(article.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.endsWith("engage sa responsabilité à l’Assemblée") } }!!
        // Advances the main looper's clock by one second, so delayed work posted by the screen
        // runs before the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        article.requireViewById<View>(R.id.ibt_favorite).performClick()
        val sheet = waitFor { article.supportFragmentManager.findFragmentByTag("MainBottomSheetDialogFragment") }!!
        // The sheet's calledFrom argument tells which case opened it.
        assertEquals("fromFavorisNotConnected", sheet.requireArguments().getString("calledFrom"))
        // logging in bookmarks the article
        ProfileManager.setIsConnectedUser(true)
        val dao = LibeDB.getInstance(RuntimeEnvironment.getApplication()).articleDao()
        // No further click: setting the connected flag alone leads to the bookmark, which is
        // polled for in the DAO.
        assertNotNull(waitFor { ids(dao.fetchFavorites()).takeIf { budget in it } })
    }
}
