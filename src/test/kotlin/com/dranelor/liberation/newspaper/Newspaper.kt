package com.dranelor.liberation.newspaper

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.auth0.android.result.Credentials
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.allViews
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.datasources.MilibriFileLocalDataSource
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.EvdarixRequestResponse
import com.dranelor.liberation.models.EvdarixRequestTicket
import com.dranelor.liberation.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Date

/** The home screen on its newspaper tab; for a subscriber (premium, signed in with an access token) when [subscriber]. */
fun newspaperTab(subscriber: Boolean): HomeActivity {
    val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
    if (subscriber) {
        ProfileManager.setUserStatusPremium(true, valueNeeded = true)
        // the access token is kept before the stored copy, which the phone's key store (not here) encrypts
        runCatching { ProfileManager.saveCredentials(Credentials("id-token", "access-token", "Bearer", null, Date(System.currentTimeMillis() + 3_600_000), null)) }
    }
    home.requireViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_paper
    return home
}

/** Picks the release of that name in the catalog's spinner. */
fun HomeActivity.pickRelease(name: String) {
    val spinner = waitFor { findViewById<Spinner>(R.id.spCatalogRelease)?.takeIf { it.adapter?.count == 2 } }!!
    spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name })
}

/** A list laid out as a tall screen shows it. */
fun laidOut(list: RecyclerView): RecyclerView = list.apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 8000)
}

/** The shown texts of a list's rows. */
fun rows(list: RecyclerView): List<String> =
    allViews(laidOut(list)).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

/** The row of a list that shows that date in the text view of that id. */
fun row(list: RecyclerView, dateId: Int, date: String): View =
    waitFor { (0 until laidOut(list).childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView>(dateId)?.text?.toString() == date } }!!

/** The issues stored in the app's database, as the downloaded page observes them. */
val storedIssues: LiveData<List<EvdarixFileEntity>> by lazy { MilibriFileLocalDataSource.getAllObservableEvdarixFiles().also { it.observeForever { } } }

/** Issue [id] of the catalog downloaded through the app's ticket request and download queue, as its download button does. */
fun downloadIssue(id: String) {
    val app = RuntimeEnvironment.getApplication()
    val issue = runBlocking { EvdarixManager.getCatalog() }!!.values.flatten().first { it.id == id }
    EvdarixManager.getTicketForIssueId(id) { ticket ->
        ticket as EvdarixRequestResponse.EvdarixTicket
        EvdarixManager.downloadAnIssue(app, EvdarixRequestTicket(ticket.issue, ticket.mid), issue)
    }
    waitFor { storedIssues.value?.takeIf { stored -> stored.any { it.id == id } && File(app.filesDir, "$id.complete").exists() } }!!
}
