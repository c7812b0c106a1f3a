/*
 * Checks the tag and author pages against the local server. The tag page is reached the way the
 * app opens it: opened starts the screen from a bare activity, takes the intent Robolectric
 * records, builds the activity that intent names and waits until every expected text shows. The
 * author page is checked at its view model, through the author's details and article list. The
 * Before hook starts the server and waits for the configured author URL.
 */
package com.dranelor.liberation.search

import android.app.Activity
import com.dranelor.liberation.activities.TagActivity
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.shownTexts
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.waitFor
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TagAndAuthorPagesTest {

    @Before
    fun settings() {
        LocalServer.start()
        // The author URL stays empty until the configuration has been applied.
        waitFor { FirebaseRC.baseApiContentConfig.authorUrl.takeIf { it.isNotEmpty() } }
    }

    @After
    fun stopApp() = stopTestApp()

    /** The screen that [open] starts from another screen of the app, once it shows all of [texts]. */
    private fun opened(open: (Activity) -> Unit, vararg texts: String): List<String> {
        open(Robolectric.buildActivity(Activity::class.java).setup().get())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The target class is read from the recorded intent, so the helper works for whichever
        // screen the lambda starts.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        // A text counts as shown when any shown string contains it; on failure, the error message
        // lists everything that was shown.
        return waitFor { shownTexts(screen).takeIf { shown -> texts.all { text -> shown.any { it.contains(text) } } } }
            ?: error("${shownTexts(screen)}")
    }

    @Test
    fun aTagPageListsTheTagsArticles() {
        val shown = opened({ TagActivity.launch(it, "Budget 2026", "budget-2026", "Le projet de loi de finances.") },
            "Budget 2026", "Editorial : le courage budgétaire n’est pas l’austérité")
        // An article on another subject must not appear, so the page lists only the tag's own
        // articles.
        assertTrue(shown.none { it.contains("Au Chili, la réforme des retraites") })
    }

    @Test
    fun anAuthorPageGetsTheNameBioAndArticles() {
        // what AuthorFragment asks its view model for, given an author's slug
        val model = getKoin().get<ArticleViewModel>()
        // observeForever keeps the LiveData active without a lifecycle owner, so it receives the
        // fetched articles.
        val articles = model.getAuthorArticlesWithReadStatus().also { it.observeForever {} }
        model.fetchAuthorArticles("camille-ferrand")
        model.fetchAuthorDetailsBySlug("camille-ferrand")
        // The details and the articles are fetched separately, and each is awaited on its own.
        val author = waitFor { model.authorDetailsLiveData.value }!!
        assertEquals("Camille Ferrand", author.internalAuthor)
        assertTrue(author.bio!!.startsWith("Suit le Parlement"))
        val titles = waitFor { articles.value?.takeIf { it.isNotEmpty() } }!!
            .filterIsInstance<Block.ArticlePreviewView>().map { it.title }
        assertTrue("Le Sénat adopte la proposition de loi sur les déserts médicaux" in titles)
        // The article on the other subject must be absent here too, so the list holds only this
        // author's articles.
        assertTrue(titles.none { it.startsWith("Au Chili") })
    }
}
