/*
 * Covers article gifting from both ends, against the local server and its gift backend. A premium
 * subscriber opens the premium article, taps the gift button, fills in the gift sheet and sends
 * it; the backend must record exactly one gift for that article. Opened again by a free reader
 * with the gift's token, the article must show its last paragraph, while an unknown token keeps
 * the subscription block. open launches the article screen, and rows scrolls through the whole
 * article list to collect its shown texts.
 */
package com.dranelor.liberation.subscribe

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.allViews
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.fragments.GiftArticlesFragment
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.UserData
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import localserver.GiftBackend
import localserver.LocalServer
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
import java.util.concurrent.TimeUnit

/** Gifting a premium article: a subscriber sends it, and its link opens it in full for anyone. */
@RunWith(RobolectricTestRunner::class)
class GiftArticleTest {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val premiumArticle = "ZG5YZTRJJPUO5AMUQIUCLNTDES"
    /**
     * Text from the end of the article, which shows only when the full body is displayed.
     */
    private val lastParagraph = "C’est un premier pas"

    @Before
    fun start() {
        LocalServer.start()
        // The content URL stays empty until the configuration has been applied.
        waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
    }

    @After
    fun stopApp() = stopTestApp()

    /** The premium article's screen, opened as its link would (with a gift's token when given). */
    private fun open(token: String? = null): ArticleActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (token == null) ArticleActivity.launch(from, premiumArticle) else ArticleActivity.launch(from, premiumArticle, token)
        // Robolectric records the launch instead of performing it, so the screen is built from the
        // recorded intent.
        return Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The texts of every row of the article, once its body is there. */
    private fun rows(screen: ArticleActivity): List<String> {
        // Finds the article's list as the RecyclerView whose ConcatAdapter holds an ArticleAdapter
        // with more than two items, which happens only once the body has arrived.
        val list = waitFor {
            allViews(screen.window.decorView).filterIsInstance<RecyclerView>()
                .firstOrNull { list -> (list.adapter as? ConcatAdapter)?.adapters?.any { it is ArticleAdapter && it.itemCount > 2 } == true }
        }!!
        // Scrolls to each position and idles the main looper so that the row is bound, then
        // collects the shown texts; the same text may be collected at several positions.
        return (0 until list.adapter!!.itemCount).flatMap { position ->
            list.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            allViews(list).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        }
    }

    @Test
    fun aSubscriberSendsTheArticleAndItsTokenOpensItInFullForAFreeReader() {
        // a connected subscriber, as the sign-in and the store would make them
        ProfileManager.setUserProfileData(UserData("cmorel", "claire.morel@example.org", "", "", true))
        ProfileManager.setIsConnectedUser(true)
        ProfileManager.setUserStatusPremium(true)
        val article = open()
        // The wait lasts until the gift button is enabled.
        waitFor { article.requireViewById<View>(R.id.ibt_gift).takeIf { it.isEnabled } }
        // Runs the main-looper tasks due within the next second, so delayed work has run before
        // the click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        article.requireViewById<View>(R.id.ibt_gift).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = (article.supportFragmentManager.findFragmentByTag("GiftArticlesFragment") as GiftArticlesFragment).requireView()
        // The sheet must state the subscriber's allowance of ten articles.
        assertTrue(sheet.requireViewById<TextView>(R.id.articleNumber).text.startsWith("Vous avez 10 articles"))
        sheet.requireViewById<EditText>(R.id.nom).setText("Claire")
        sheet.requireViewById<EditText>(R.id.mail).setText("ami@example.org")
        // Fills in the recipient's name and email, ticks the checkbox, then sends with the offer
        // button.
        sheet.requireViewById<CheckBox>(R.id.checkbox).isChecked = true
        sheet.requireViewById<View>(R.id.btnOfferItCheckbox).performClick()
        // The result panel must become visible, and it must carry the success text.
        waitFor { sheet.requireViewById<View>(R.id.result).takeIf { it.visibility == View.VISIBLE } }!!
        assertEquals(article.getString(R.string.successShare), sheet.requireViewById<TextView>(R.id.success).text.toString())
        // single requires the backend to have recorded exactly one gift.
        val gift = GiftBackend.gifts.single()
        assertEquals(premiumArticle, gift.get("articleId").asString)

        // the recipient, who has no subscription, follows the link
        ProfileManager.setUserStatusPremium(false)
        ProfileManager.setIsConnectedUser(false)
        // The subscriber's screen is finished before the recipient's screen is built.
        article.finish()
        assertTrue(rows(open(gift.get("token").asString)).any { lastParagraph in it })
        // an unknown token keeps the article behind the subscription block
        val blocked = rows(open("GFTunknown"))
        assertFalse(blocked.any { lastParagraph in it })
        // The subscription block's call to action must appear among the rows.
        assertTrue(blocked.contains("Abonnez-vous pour continuer"))
    }
}
