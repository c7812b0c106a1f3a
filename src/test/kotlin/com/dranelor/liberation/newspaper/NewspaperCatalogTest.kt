/*
 * Checks the catalog as a free user sees it. Picking each release must swap the listed issues,
 * because each checked date belongs to only one release. The rows must offer the subscription
 * prompt rather than a download. Clicking the shop button must start the edition activity with the
 * shop URL, read from the next started intent that Robolectric records.
 */
package com.dranelor.liberation.newspaper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NewsPaperEditionActivity
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewspaperCatalogTest {

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun theCatalogListsThePickedReleasesIssuesOffersAFreeUserTheSubscriptionAndOpensTheShop() {
        val home = newspaperTab(subscriber = false)
        val list = waitFor { home.findViewById<RecyclerView>(R.id.rvCatalog) }!!
        home.pickRelease("Édition nationale")
        // Each wait also requires the other release's date to be absent, so a list still showing
        // the previous release's rows doesn't pass.
        waitFor { rows(list).takeIf { "12 mars 2026" in it && "7 mars 2026" !in it } }!!
        home.pickRelease("Édition week-end")
        val shown = waitFor { rows(list).takeIf { "7 mars 2026" in it && "12 mars 2026" !in it } }!!
        // a free user gets the subscription prompt instead of a download
        assertTrue("S’abonner" in shown && "Télécharger" !in shown)

        list.findViewById<View>(R.id.btnShowShop)!!.performClick()
        // Robolectric records started activities instead of launching them, so the test inspects
        // the intent and builds no screen from it.
        val shop = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewsPaperEditionActivity::class.java.name, shop.component?.className)
        assertEquals("http://127.0.0.1:8080/pages/boutique", shop.getStringExtra("url"))
    }
}
