/*
 * Checks the newsletters feature in two ways under Robolectric: the view model must list both
 * newsletters from the configuration defaults, and the archive screen must fill its list from the
 * local server's page. The private until helper polls a condition while running the main looper's
 * queued work, for at most ten seconds. The After hook calls stopTestApp after each test.
 */
package com.dranelor.liberation.newsletters

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NewsletterActivity
import com.dranelor.liberation.viewmodels.NewslettersViewModel
import localserver.LocalServer
import org.junit.After
import com.dranelor.liberation.stopTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewslettersTest {

    @After
    fun stopApp() = stopTestApp()

    /**
     * Polls what every 20 ms until it holds or ten seconds pass, idling the main looper first on
     * each try so that posted LiveData updates and callbacks run; the result comes from a final
     * call, so a condition that turns true at the deadline still passes.
     */
    private fun until(what: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return what()
    }

    @Test
    fun settingListsTheNewsletters() {
        // The view model is created directly, with no activity, and is asked to load again on
        // every poll until its LiveData holds a non-empty list.
        val viewModel = NewslettersViewModel()
        // Remote Config applies its XML defaults in the background
        assertTrue(until { viewModel.loadNewsLettersList(); !viewModel.liveDataNewsletter.value.isNullOrEmpty() })
        val titles = viewModel.liveDataNewsletter.value!!.map { it.title }
        // containsAll lets other newsletters be present too, and the titles are the assertion
        // message, so a failure shows what was loaded.
        assertTrue(titles.toString(), titles.containsAll(listOf("La lettre du matin", "La lettre du soir")))
    }

    @Test
    fun archiveListsTheIssuesFromTheLocalServer() {
        // The archive URL points at the local server, so the server must be running before the
        // activity reads that extra.
        LocalServer.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsletterActivity::class.java)
            .putExtra("openingNewsletter", "http://127.0.0.1:${LocalServer.PORT}/pages/newsletters/soir")
            .putExtra("titleNewsletter", "La lettre du soir")
        // setup takes the activity through create, start and resume, so its loading starts here.
        val activity = Robolectric.buildActivity(NewsletterActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvNewsletterDetailList)!!
        // The wait only checks that the adapter has filled; the exact count of two is checked on
        // its own line below.
        assertTrue(until { (list.adapter?.itemCount ?: 0) > 0 })
        assertEquals(2, list.adapter!!.itemCount)
    }
}
