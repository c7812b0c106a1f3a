/*
 * Checks that a downloaded issue opens in the reader. Issue 1003 is downloaded, the downloaded
 * page is shown, and a click on the issue's cover must start OneReaderActivity. The recorded
 * intent is then used to build that activity, and its shown texts must include the page count of
 * four.
 */
package com.dranelor.liberation.newspaper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dranelor.liberation.R
import com.dranelor.liberation.shownTexts
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.evdarix.onereader.feature.OneReaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewspaperReaderTest {

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun aDownloadedIssueOpensUnpackedInTheReaderWithItsPages() {
        val home = newspaperTab(subscriber = true)
        downloadIssue("1003")
        // The downloaded grid is on the pager's second page.
        home.requireViewById<ViewPager2>(R.id.vp_evdarix).currentItem = 1
        val grid = waitFor { home.findViewById<RecyclerView>(R.id.rv_my_editions) }!!
        row(grid, R.id.tvMyEditionsIssueDate, "14 mars 2026").requireViewById<View>(R.id.ivNewspaperCover).performClick()

        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OneReaderActivity::class.java.name, opened.component?.className)
        // The reader is built from the very intent the app started, so it gets the extras that the
        // cover click set.
        val reader = Robolectric.buildActivity(OneReaderActivity::class.java, opened).setup().get()
        assertTrue("4 pages" in shownTexts(reader))
    }
}
