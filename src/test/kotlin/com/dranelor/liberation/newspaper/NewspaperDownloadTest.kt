/*
 * Follows a subscriber's download from the catalog. The latest issue's row first shows a
 * Télécharger button, then a progress bar while the download runs, then a Lire button. At the end
 * the database holds a single issue, and that issue's .complete file is not empty.
 */
package com.dranelor.liberation.newspaper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.google.android.material.button.MaterialButton
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewspaperDownloadTest {

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun aSubscriberDownloadsAnIssueWithProgressThenItCanBeRead() {
        val home = newspaperTab(subscriber = true)
        val list = waitFor { home.findViewById<RecyclerView>(R.id.rvCatalog) }!!
        // the shown release's latest issue (both releases have one that day), its row bound again as the list changes
        fun issue() = row(list, R.id.tvCatalogIssueDate, "14 mars 2026")
        // Gives null unless the button is shown with exactly that label, so waitFor can poll the
        // same button for each change of state.
        fun action(label: String) = issue().findViewById<MaterialButton>(R.id.rivNewspaperActionButton)?.takeIf { it.isShown && it.text.toString() == label }

        waitFor { action("Télécharger") }!!.performClick()
        // The progress bar is asserted straight after the click, while the download is still under
        // way.
        assertTrue(issue().findViewById<View>(R.id.pbNewspaperActionButton)!!.isShown)
        assertNotNull(waitFor { action("Lire") })
        // singleOrNull gives null while the store holds no issue or more than one, so the wait
        // needs exactly one stored issue.
        val stored = waitFor { storedIssues.value?.singleOrNull() }!!.id
        // Which release is shown first isn't fixed, so the issue of that day from either release
        // is accepted.
        assertTrue(stored in listOf("1003", "2002"))
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "$stored.complete").length() > 0)
    }
}
