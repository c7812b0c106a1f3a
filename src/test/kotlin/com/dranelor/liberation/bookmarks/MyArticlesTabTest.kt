/*
 * Checks the bookmarks tab of HomeActivity: two bookmarks are stored through BookmarkManager, the
 * tab is opened from the bottom navigation, and rows reads the texts its list shows. The filter
 * spinner's second entry leaves only the read article. Clearing all, once the dialog is confirmed,
 * empties the stored favourites, which is checked in the DAO rather than on screen.
 */
package com.dranelor.liberation.bookmarks

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.paging.PagingSource
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.allViews
import com.dranelor.liberation.database.LibeDB
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.BookmarkManager
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyArticlesTabTest {

    @After
    fun stopApp() = stopTestApp()

    /** The texts of a list's rows, laid out as a tall screen shows them. */
    private fun rows(list: RecyclerView): List<String> {
        waitFor { list.adapter }
        // A fixed 1080 by 5000 area, far taller than the rows, so every row is bound and shown at
        // once whatever the device size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // Only shown texts count; a row's kicker and title come out as one text, hence endsWith
        // below.
        return allViews(list).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
    }

    @Test
    fun theMyArticlesTabListsTheBookmarksByFilterAndClearsThemAfterConfirming() {
        LocalServer.start()
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
        val bookmarks = getKoin().get<BookmarkManager>()
        runBlocking {
            // one read, one not
            bookmarks.deleteOrAddFavorite("ACJIPLRHBACGTRNUV2Z7P3WL74" to null, isUserFavorite = false, hasArticleBeenRead = true)
            bookmarks.deleteOrAddFavorite("2BY63JEXCIIOPYJDTI4JO6JQDO" to null, isUserFavorite = false, hasArticleBeenRead = false)
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Setting selectedItemId acts like tapping navigation_3 and opens that tab.
        home.requireViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_3
        val list = waitFor { home.findViewById<RecyclerView>(R.id.rv_list_favorites) }!!
        val budgetTitle = "Budget 2026 : le gouvernement engage sa responsabilité à l’Assemblée"
        val senateTitle = "Le Sénat adopte la proposition de loi sur les déserts médicaux"
        // Polls until both bookmarks are on screen, as the list fills only after its page loads.
        waitFor { rows(list).takeIf { shown -> shown.any { it.endsWith(budgetTitle) } && shown.any { it.endsWith(senateTitle) } } }!!
        // the unlabelled article's kicker is its section's name, as on the home rows
        assertTrue(rows(list).contains("Politique $senateTitle"))

        // the filter's second entry: read articles only
        home.requireViewById<Spinner>(R.id.sp_mylibe_favorites).setSelection(1)
        // The unread senate row going away shows the filter has applied; the read budget row must
        // remain.
        waitFor { rows(list).takeIf { shown -> shown.none { it.endsWith(senateTitle) } } }!!
        assertTrue(rows(list).any { it.endsWith(budgetTitle) })

        home.requireViewById<View>(R.id.tv_mylibe_favorites_clear_all).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dao = LibeDB.getInstance(RuntimeEnvironment.getApplication()).articleDao()
        // Polls until one page load of the favourites comes back empty.
        assertNotNull(waitFor { runBlocking(Dispatchers.IO) { dao.fetchFavorites().load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page }.data.takeIf { it.isEmpty() } })
    }

}
