package com.dranelor.liberation.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.SchemeActivity
import com.dranelor.liberation.widget.providers.ArticleListWidgetProvider
import com.dranelor.liberation.widget.providers.SmallArticleWidgetProvider
import com.dranelor.liberation.widget.providers.WidgetRemoteViewsService
import com.dranelor.liberation.host.JobSchedulerShadow
import localserver.LocalServer
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import com.dranelor.liberation.stopTestApp
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JobSchedulerShadow::class])
class ArticleWidgetProviderTest {
    /**
     * Getters rather than stored values, so each read uses the application Robolectric set up for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager: ShadowAppWidgetManager get() = shadowOf(AppWidgetManager.getInstance(app))

    // MyApp starts Koin again for each test
    @After
    fun tearDown() = stopTestApp()

    private fun title(id: Int): String? {
        val view = manager.getViewFor(id).findViewById<TextView>(R.id.tv_article_title)
        // A title that is hidden counts as none, so a placeholder text view does not satisfy the
        // wait.
        return view?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
    }

    /**
     * The drawable is compared by identity in waitForTitle, so a new image object counts as a
     * change.
     */
    private fun image(id: Int): Drawable? = manager.getViewFor(id).findViewById<ImageView>(R.id.iv_big_entry)?.drawable

    /**
     * The article title the widget shows, once it shows one that [accept]s and an image other than [before] has come
     * with it. A reader steps once the article is whole: an image that comes late is pushed with the article it was
     * loaded for.
     */
    private fun waitForTitle(id: Int, before: Drawable?, accept: (String) -> Boolean = { true }): String {
        val end = System.currentTimeMillis() + 10_000
        // The loop keeps going while the title is missing or rejected, or the image is still the
        // same object as before. After tapping next, the old title fails accept; a new title with
        // the old image still loops. It stops at the 10 s deadline at the latest.
        while ((title(id)?.let(accept) != true || image(id) === before) && System.currentTimeMillis() < end) {
            // idle() runs what was posted to the main thread, and the sleep gives background work
            // such as the server and jobs time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Reached on success or at the deadline; with no title at all the test fails here.
        return title(id) ?: error("the widget shows no article")
    }

    private fun tap(id: Int, viewId: Int) {
        manager.getViewFor(id).requireViewById<View>(viewId).performClick()
        // Idling after the click lets whatever the click posted run before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listWidgetListsTheArticles() {
        LocalServer.start()
        val id = manager.createWidget(ArticleListWidgetProvider::class.java, R.layout.article_list_widget)
        // the phone's job scheduler runs the work the provider queued
        JobSchedulerShadow.runQueued()
        val end = System.currentTimeMillis() + 10_000
        while (manager.getViewFor(id).requireViewById<View>(R.id.widget_list).visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The loop can end on its deadline, so visibility is asserted again here.
        assertEquals(View.VISIBLE, manager.getViewFor(id).requireViewById<View>(R.id.widget_list).visibility)
        // The rows, as the list asks its factory for them
        val service = Robolectric.buildService(WidgetRemoteViewsService::class.java).create().get()
        val factory = service.onGetViewFactory(Intent(app, WidgetRemoteViewsService::class.java))
        // The factory loads its data before count and getViewAt are read.
        factory.onDataSetChanged()
        assertTrue(factory.count > 1)
        // apply() inflates the row's RemoteViews into a real view tree, with a FrameLayout as
        // parent, so its title text can be read.
        val row = factory.getViewAt(0)!!.apply(app, FrameLayout(app))
        assertTrue(row.requireViewById<TextView>(R.id.tv_article_title).text.isNotBlank())
    }

    @Test
    fun articleWidgetStepsThroughTheArticlesAndOpensTheShownOne() {
        LocalServer.start()
        val id = manager.createWidget(SmallArticleWidgetProvider::class.java, R.layout.widget_small_article)
        // the phone's job scheduler runs the work the provider queued
        val loading = image(id)
        JobSchedulerShadow.runQueued()
        val first = waitForTitle(id, loading)
        val firstImage = image(id)
        tap(id, R.id.iv_next_entry)
        // The title after next must differ from the first, and its image must differ from the
        // first article's image.
        assertNotEquals(first, waitForTitle(id, firstImage) { it != first })
        val nextImage = image(id)
        tap(id, R.id.iv_previous_entry)
        // Stepping back must bring back the first title, with an image other than the one the next
        // article showed.
        assertEquals(first, waitForTitle(id, nextImage) { it == first })

        tap(id, R.id.widget_container)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(SchemeActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.data.toString().startsWith("liberation://article"))
    }
}
