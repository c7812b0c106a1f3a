/*
 * Drives the home screen under Robolectric: each test builds HomeActivity from a launch intent,
 * polls with waitFor until the interface reaches a wanted state, then asserts on the visible
 * fragment, the bottom navigation selection or a shown text. shownTab is the common probe for
 * which tab is on screen. The loadStates map, filled by showsItsRowsAndLoadsNothing, lets a poll
 * tell when each rubric page has settled. JUnit builds a new instance for each test, so that map
 * starts empty every time, and stopTestApp runs after every test, even a failing one.
 */
package com.dranelor.liberation.launcher

import android.app.Activity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.allViews
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.fragments.HomeViewPagerFragment
import com.dranelor.liberation.fragments.LiveFragment
import com.dranelor.liberation.fragments.MenuFragment
import com.dranelor.liberation.fragments.MyLibeFragment
import com.dranelor.liberation.fragments.RubricFragment
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    @After
    fun stopApp() = stopTestApp()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Yields null when no fragment or more than one is visible, so the tab assertions also fail if
     * two screens show at once.
     */
    private fun HomeActivity.shownTab(): Fragment? =
        supportFragmentManager.fragments.singleOrNull { it.isVisible }

    @Test
    fun homeShowsTheRubricTabsOfTheSettingsAndEachTabItsScreen() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        // the rubric list comes from the settings that the launcher refreshed
        val titles = waitFor {
            // The lambda gives null until both titles are among the texts, which is what the
            // non-null check below relies on.
            allViews(home.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
                .takeIf { "Politique" in it && "International" in it }
        }
        assertTrue(titles != null)
        assertTrue(home.shownTab() is HomeViewPagerFragment)
        // a fresh start builds one home screen, not a second one beside a hidden first
        assertEquals(1, home.supportFragmentManager.fragments.count { it is HomeViewPagerFragment })
        val navigation = home.requireViewById<BottomNavigationView>(R.id.nav_view)
        // mapOf keeps insertion order, so the home item comes last and the loop also checks going
        // back to a tab that was shown before.
        val screens = mapOf(
            R.id.navigation_notifications to LiveFragment::class.java, R.id.navigation_paper to EvdarixFragment::class.java,
            R.id.navigation_3 to MyLibeFragment::class.java, R.id.navigation_5 to MenuFragment::class.java,
            R.id.navigation_home to HomeViewPagerFragment::class.java
        )
        for ((item, screen) in screens) {
            navigation.selectedItemId = item
            // Runs the posted fragment transactions so the new tab is visible before the check.
            ShadowLooper.idleMainLooper()
            assertEquals(screen, home.shownTab()?.javaClass)
        }
    }

    @Test
    fun aFreshStartOnTheLiveViewSelectsTheLiveTab() {
        LocalServer.start()
        // A plain activity serves as the caller, and the intent it records as started then builds
        // HomeActivity, so the home under test comes from exactly what launchOnLiveView asked for.
        HomeActivity.launchOnLiveView(Robolectric.buildActivity(Activity::class.java).setup().get())
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_notifications, home.requireViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        assertTrue(home.shownTab() is LiveFragment)
    }

    /** Each rubric page's load states, followed from the test's first look at the page. */
    private val loadStates = mutableMapOf<RubricFragment, CombinedLoadStates?>()

    /** The page's list has laid out the rows it holds, and none of its loads is in flight. */
    private fun RubricFragment.showsItsRowsAndLoadsNothing(): Boolean {
        val page = this
        // The first call for a page records null and starts collecting its load states in the
        // view's lifecycle scope; later calls find the key and start no second collector. Until a
        // state arrives, the null entry makes the page read as unsettled.
        if (page !in loadStates) {
            loadStates[page] = null
            viewLifecycleOwner.lifecycleScope.launch { blockAdapter.loadStateFlow.collect { loadStates[page] = it } }
        }
        val list = requireView().requireViewById<RecyclerView>(R.id.fragment_rubric_rv)
        // All four must hold: a page with its rows laid out but an append still Loading gives
        // false, and so does a page with no state collected yet.
        return blockAdapter.itemCount > 0 && !list.isLayoutRequested && !list.hasPendingAdapterUpdates() &&
            loadStates[page]?.run { refresh !is LoadState.Loading && append !is LoadState.Loading } == true
    }

    @Test
    fun aRubricRefreshedWithoutNetworkSaysSo() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        // a rubric page's load that ends dismisses the activity's message (its load-state listener), so the
        // pages' first rows are laid out and none of their loads is in flight before the network goes
        val rubric = waitFor {
            // Rubric pages are children of the top-level fragments; only those with a view are
            // checked, every one of them must be settled, and the first is the one refreshed.
            home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<RubricFragment>().filter { it.view != null }
                .takeIf { pages -> pages.isNotEmpty() && pages.map { it.showsItsRowsAndLoadsNothing() }.all { it } }?.first()
        }!!
        // the phone loses its network, then the reader pulls the rubric to refresh it
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).clearAllNetworks()
        // The pull gesture is replaced by reading the layout's private refresh listener through
        // reflection and calling onRefresh, the call a finished pull makes.
        val pull = rubric.requireView().requireViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.fragment_rubric_srl)
        (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(pull) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val message = app.getString(com.dranelor.liberation.common.R_2.string.no_connection_fatal_error_message)
        // The !! fails the test when no text with the message shows up.
        waitFor { allViews(home.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == message } }!!
    }
}
