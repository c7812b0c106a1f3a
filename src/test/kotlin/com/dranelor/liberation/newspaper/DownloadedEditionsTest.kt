/*
 * Checks the downloaded-editions page. Two catalog issues are downloaded through the shared
 * helpers, and the pager is moved to the page holding the grid. One issue is then deleted from its
 * row, and the remaining one through the delete-all button and its confirmation dialog. Each
 * deletion is checked in the stored-issue LiveData and on disk, where the issue's .complete file
 * must be gone.
 */
package com.dranelor.liberation.newspaper

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dranelor.liberation.R
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadedEditionsTest {

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun theDownloadedPageListsTheIssuesDeletesOneThenAllAfterConfirming() {
        val home = newspaperTab(subscriber = true)
        downloadIssue("1001")
        downloadIssue("2001")
        // Page 1 of the pager holds the downloaded grid, which may not exist yet when this line
        // runs, hence the wait below.
        home.requireViewById<ViewPager2>(R.id.vp_evdarix).currentItem = 1
        val grid = waitFor { home.findViewById<RecyclerView>(R.id.rv_my_editions) }!!
        // The rows are read again on each try until both issue dates show, since the grid fills
        // asynchronously.
        waitFor { rows(grid).takeIf { "12 mars 2026" in it && "7 mars 2026" in it } }!!

        row(grid, R.id.tvMyEditionsIssueDate, "12 mars 2026").requireViewById<View>(R.id.ivMyEditionsIssueDelete).performClick()
        waitFor { rows(grid).takeIf { "12 mars 2026" !in it } }!!
        // After the first row is deleted, only issue 2001 may remain; takeIf gives null until the
        // store has shrunk to one entry.
        assertEquals(listOf("2001"), waitFor { storedIssues.value?.map { it.id }?.takeIf { it.size == 1 } })
        val files = RuntimeEnvironment.getApplication().filesDir
        assertFalse(File(files, "1001.complete").exists())

        // Delete-all asks for confirmation first, and clicking the dialog's positive button
        // confirms it.
        grid.findViewById<View>(R.id.btnEditionsDelete)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertNotNull(waitFor { storedIssues.value?.takeIf { it.isEmpty() } })
        assertFalse(File(files, "2001.complete").exists())
    }
}
