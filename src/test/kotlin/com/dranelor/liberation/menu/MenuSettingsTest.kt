/*
 * Exercises the menu tab of HomeActivity: dragging rubrics reorders the home tabs, the
 * notification switches, text size and dark mode are stored, and the about entries start their
 * targets. The Before method opens home, waits for the rubric tabs, then selects the menu tab
 * through select, which lays out and empties the queue of started activities. open clicks an entry
 * and builds the activity it started. screen builds an activity from an intent, so calling it
 * again with the same intent gives a fresh instance that shows whether a choice was kept.
 */
package com.dranelor.liberation.menu

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.Batch
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.allViews
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MenuSettingsTest {

    private lateinit var home: HomeActivity

    /** Home as the launcher opens it (its rubric tabs come from the settings), on the menu tab. */
    @Before
    fun openTheMenu() {
        home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        waitFor { tabTitles().takeIf { "Politique" in it } }!!
        select(R.id.navigation_5)
    }

    @After
    fun stopApp() = stopTestApp()

    /**
     * The Robolectric shadow of the application, which records the activities started from it.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Draining every recorded start here means the next nextStartedActivity read returns only what
     * a later click starts.
     */
    private fun select(item: Int) {
        home.requireViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = item
        layOut()
        // the system's notification permission request, which a tab change may ask for
        while (app.nextStartedActivity != null) continue
    }

    private fun layOut() {
        ShadowLooper.idleMainLooper()
        // Re-measures the decor view at its current size and lays it out, so lists bind the rows
        // that the drag test looks up by position; OR-ing the size with EXACTLY works because a
        // measure spec keeps the mode in its top bits and the size below.
        home.window.decorView.run { measure(width or View.MeasureSpec.EXACTLY, height or View.MeasureSpec.EXACTLY); layout(0, 0, width, height) }
    }

    /**
     * Empty when no TabLayout is on screen; distinct drops repeated titles so the order check sees
     * each rubric once.
     */
    private fun tabTitles(): List<String> = allViews(home.window.decorView).filterIsInstance<TabLayout>().firstOrNull()
        ?.let { tabs -> allViews(tabs).filterIsInstance<TextView>().map { it.text.toString() }.distinct() }.orEmpty()

    /** The settings screen that a menu entry opens. */
    private fun open(entry: Int): AppCompatActivity {
        home.requireViewById<View>(entry).performClick()
        return screen(app.nextStartedActivity)
    }

    /**
     * Loads the class named by the intent's component and builds it with that intent; the !! and
     * asSubclass make a test fail on an intent without a component or on a class that is not an
     * AppCompatActivity.
     */
    private fun screen(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(AppCompatActivity::class.java), intent).setup().get()

    @Test
    fun draggingARubricReordersTheHomeTabs() {
        val list = home.requireViewById<RecyclerView>(R.id.rvMenuRubrics)
        // An ItemTouchHelper attaches itself as an item decoration, so it is found there; single
        // fails unless exactly one is attached.
        val helper = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // a finger drags the first rubric two rows down, then lifts
        for (position in 0 until 2) {
            // onMove from 0 to 1, then from 1 to 2, carries the first row to position 2, with a
            // layout after each step so the holders match the moved adapter.
            callback.onMove(list, list.findViewHolderForAdapterPosition(position)!!, list.findViewHolderForAdapterPosition(position + 1)!!)
            layOut()
        }
        // clearView on the row now at position 2 ends the drag, as ItemTouchHelper does when the
        // finger lifts.
        callback.clearView(list, list.findViewHolderForAdapterPosition(2)!!)
        select(R.id.navigation_home)
        val order = waitFor { tabTitles().takeIf { it.indexOf("Politique") > it.indexOf("Économie") } }!!
        assertEquals(listOf("À la une", "International", "Économie", "Politique"), order.take(4))
        // the crossword, a web page rubric that the list leaves out, stays among the stored rubrics
        assertTrue(RubricManager.getRubricList().any { it.slug == "mots-croises" })
    }

    @Test
    fun notificationSwitchesAreKeptAndSentAsPushOptInTags() {
        val notifications = open(R.id.btnMenuNotifications)
        val news = notifications.requireViewById<SwitchMaterial>(R.id.swNotificationsActus)
        // The expected state is the opposite of the current one, so the test holds whichever value
        // was stored before.
        val on = !news.isChecked
        news.performClick()
        assertEquals(on, "notif_actus" in Batch.User.tagsOf("push_optin"))
        val reopened = screen(notifications.intent)
        assertEquals(on, reopened.requireViewById<SwitchMaterial>(R.id.swNotificationsActus).isChecked)
    }

    @Test
    fun textSizeAndDarkModeAreAppliedAndKept() {
        val textSize = open(R.id.btnMenuTextSizeConf)
        textSize.requireViewById<SwitchMaterial>(R.id.switch_default_text_size).isChecked = false
        textSize.requireViewById<Slider>(R.id.pb_text_size).value = 8f
        val reopened = screen(textSize.intent)
        assertFalse(reopened.requireViewById<SwitchMaterial>(R.id.switch_default_text_size).isChecked)
        assertEquals(8f, reopened.requireViewById<Slider>(R.id.pb_text_size).value)

        // last: the new mode recreates the screens
        val display = open(R.id.btnMenuDisplay)
        display.requireViewById<View>(R.id.vDisplayDark).performClick()
        // The click sets the process-wide default night mode, which the rebuilt display screen
        // then marks as selected.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(View.VISIBLE, screen(display.intent).requireViewById<View>(R.id.vDarkModeSelected).visibility)
    }

    @Test
    fun aboutEntriesOpenTheirPagesTheMailAndTheVersionDialog() {
        home.requireViewById<View>(R.id.tvMenuAboutContact).performClick()
        // The started intent carries the mail intent in EXTRA_INTENT, and single requires exactly
        // one recipient address.
        val mail = app.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(FirebaseRC.accountConfig.contactEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        home.requireViewById<View>(R.id.tvMenuAboutLegals).performClick()
        assertTrue(app.nextStartedActivity.component!!.className.endsWith("ArticleActivity"))
        home.requireViewById<View>(R.id.tvMenuAboutVersion).performLongClick()
        // Lets the fragment transaction run so the dialog is among the activity's fragments.
        ShadowLooper.idleMainLooper()
        assertTrue(home.supportFragmentManager.fragments.any { it is com.dranelor.liberation.views.HoFDialog })
    }
}
