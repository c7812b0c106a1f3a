/*
 * Drives HomeActivity under Robolectric to find an article row's podcast button, then follows the
 * Pulsar player from it. podcastRow jumps the home pager to the Économie tab. It then lays views
 * out by hand and scrolls each rubric list until a row containing the title shows a visible
 * btnPlay. The first test polls Pulsar's shared state and position and the posted notifications
 * through play, pause, resume and stop; the second checks that a subscribers' podcast opens the
 * paywall and starts no player service.
 */
package com.dranelor.liberation.audio

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.allViews
import com.dranelor.liberation.host.AudioTrackShadow
import com.dranelor.liberation.host.ServiceShadow
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import com.torlalia.io.libs.pulsar.AudioPlayerService
import com.torlalia.io.libs.pulsar.Pulsar
import com.torlalia.io.libs.pulsar.State
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioTrackShadow::class, ServiceShadow::class, ServiceShadow.StopSelf::class])
class PodcastTest {
    /**
     * A getter, so each access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app's process ends: its player service with it. */
    @After
    fun stopApp() {
        // Services are stopped first and the main looper is then run, so whatever that posts is
        // handled before stopTestApp tears the app down.
        ServiceShadow.stopAll()
        ShadowLooper.idleMainLooper()
        stopTestApp()
    }

    /**
     * Read anew on each call, so polling it sees notifications posted or cancelled since the last
     * read.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun layout(view: View) {
        // Uses the view's current size as exact specs and its current bounds, so a pending change,
        // such as a new pager page or a scrolled row, is bound and placed without waiting for a
        // frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY))
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    /** Home on the Économie rubric: the play button of the row whose article has the podcast [title]. */
    private fun podcastRow(title: String): View {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        // More than three tabs sets the rubric bar apart from any other shown TabLayout.
        val tabs = waitFor { allViews(home.window.decorView).filterIsInstance<TabLayout>().firstOrNull { it.isShown && it.tabCount > 3 } }!!
        // a swipe to the rubric's page
        val page = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == "Économie" }
        // The pager is matched by having one page per tab; false jumps straight to the page with
        // no scroll animation.
        allViews(home.window.decorView).filterIsInstance<ViewPager2>().first { it.isShown && it.adapter?.itemCount == tabs.tabCount }.setCurrentItem(page, false)
        val play = waitFor {
            // a layout pass, as the phone's next frame, shows the selected rubric's page
            layout(home.window.decorView)
            // Lists directly inside a ViewPager2 are the pager's own internal RecyclerView, so
            // only rubric lists are scanned.
            allViews(home.window.decorView).filterIsInstance<RecyclerView>().filter { it.parent !is ViewPager2 }.firstNotNullOfOrNull { list ->
                (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                    list.scrollToPosition(position)
                    // Scrolling and laying out binds the row at position, since
                    // findViewHolderForAdapterPosition finds only bound rows; a row without the
                    // title or with a hidden button gives null and the scan moves on.
                    layout(list)
                    list.findViewHolderForAdapterPosition(position)?.itemView
                        ?.takeIf { row -> allViews(row).any { it is TextView && it.text.contains(title) } }
                        ?.findViewById<View>(R.id.btnPlay)?.takeIf { it.isShown }
                }
            }
        }
        // Gives a readable failure before the non-null assertion below.
        assertNotNull("no row of \"$title\" shows a podcast player", play)
        return play!!
    }

    @Test
    fun aPodcastPlaysFromItsArticleRowWithItsNotificationAndPauses() {
        val play = podcastRow("pourquoi les prix de l’alimentation ne baissent pas")
        play.performClick()
        // the player service plays the podcast from the server and shows its notification
        assertEquals(State.PLAYING, waitFor { Pulsar.audioStateInformations.state.takeIf { it == State.PLAYING } })
        val notification = waitFor { notifications().firstOrNull() }!!
        // "android.title" is the key of Notification.EXTRA_TITLE.
        assertEquals("Le Décryptage éco : pourquoi les prix ne baissent pas", notification.extras.getCharSequence("android.title").toString())
        val start = Pulsar.audioPositionInformations.currentPosition
        // A null start counts as 0: from null, a position of 120 passes, showing that playback
        // moved.
        assertNotNull(waitFor { Pulsar.audioPositionInformations.currentPosition?.takeIf { it > (start ?: 0) } })

        // the row's button, now a pause button, pauses it; the position holds
        play.performClick()
        assertEquals(State.PAUSED, waitFor { Pulsar.audioStateInformations.state.takeIf { it == State.PAUSED } })
        // the player's thread reports where it stopped, then the position holds
        repeat(15) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        val paused = Pulsar.audioPositionInformations.currentPosition
        repeat(25) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertEquals(paused, Pulsar.audioPositionInformations.currentPosition)

        // the notification's play action plays it again
        val resume = notifications().first().actions
            .first { it.title == app.getString(com.torlalia.io.libs.pulsar.R.string.action_pulsar_play) }
        // The action is found by its title, Pulsar's play string; sending its PendingIntent acts
        // as a tap.
        resume.actionIntent.send()
        assertEquals(State.PLAYING, waitFor { Pulsar.audioStateInformations.state.takeIf { it == State.PLAYING } })

        // swiping the notification away stops the player: its service ends and the notification goes
        notifications().first().deleteIntent.send()
        assertEquals(State.STOPPED, waitFor { Pulsar.audioStateInformations.state.takeIf { it == State.STOPPED } })
        // Both must hold in the same poll: no notification left and the service no longer running.
        assertNotNull(waitFor { notifications().takeIf { it.isEmpty() && !ServiceShadow.isRunning(AudioPlayerService::class.java) } })
    }

    @Test
    fun aSubscribersPodcastSendsAFreeReaderToThePaywall() {
        val play = podcastRow("les PME françaises à la traîne")
        play.performClick()
        // Robolectric records each started activity; the class name of the next one must be the
        // paywall's.
        assertEquals(PaywallFullActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }?.component?.className)
        // Checked straight after the paywall starts: the click never started the player service.
        assertTrue(!ServiceShadow.isRunning(AudioPlayerService::class.java))
    }
}
