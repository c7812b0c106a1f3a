/*
 * Tests the CheckNews question screens: the notice page's ask button starts the question flow and
 * finishes the notice. The flow refuses a short question and a malformed email before posting a
 * question to the local server. until polls a condition for up to ten seconds, running the main
 * looper between tries, and shows uses it to look for a string resource among every text in the
 * activity's view tree.
 */
package com.dranelor.liberation.checknews

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.CheckNewsNoticeActivity
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.fragments.checknews.ThankYouQuestionChecknewsFragment
import com.dranelor.liberation.fragments.checknews.ValidateQuestionChecknewsFragment
import localserver.LocalServer
import org.junit.After
import com.dranelor.liberation.stopTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CheckNewsQuestionFlowTest {

    @After
    fun stopApp() = stopTestApp()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun until(what: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        // The condition is checked once more after the loop, so the result is false only if it
        // still fails at the deadline.
        return what()
    }

    /**
     * Depth-first over the tree; EditText and Button are TextViews, so typed input and button
     * labels count too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches a whole text exactly, not part of one.
     */
    private fun shows(activity: Activity, id: Int) = until { activity.getString(id) in texts(activity.window.decorView) }

    @Test
    fun noticePageOpensTheQuestionFlow() {
        val notice = Robolectric.buildActivity(CheckNewsNoticeActivity::class.java).setup().get()
        notice.findViewById<View>(R.id.fab_checknews_ask)!!.performClick()
        val next = shadowOf(notice).nextStartedActivity
        assertEquals(CheckNewsQuestionFlowActivity::class.java.name, next.component!!.className)
        // The notice finishes itself once it has started the flow.
        assertTrue(notice.isFinishing)
    }

    @Test
    fun refusesAShortQuestionAndABadEmailThenPostsTheQuestion() {
        LocalServer.start()
        val flow = Robolectric.buildActivity(CheckNewsQuestionFlowActivity::class.java).setup().get()
        val question = flow.findViewById<EditText>(R.id.et_checknews_ask_question)!!
        question.setText("Vrai ?")
        flow.findViewById<View>(R.id.bt_next_write_question)!!.performClick()
        assertTrue("short question refused", shows(flow, R.string.all_write_report_error_description_short))
        // The refused question leaves the flow on its first step.
        assertTrue(flow.supportFragmentManager.findFragmentById(R.id.fl_checknews_fragment) !is ValidateQuestionChecknewsFragment)

        // The nanoTime suffix makes the question unique, so the check against the server's list
        // finds this run's question and not one kept from an earlier run.
        val asked = "La Seine est-elle baignable en 2025 ? ${System.nanoTime()}"
        question.setText(asked)
        flow.findViewById<View>(R.id.bt_next_write_question)!!.performClick()
        assertTrue(until { flow.supportFragmentManager.findFragmentById(R.id.fl_checknews_fragment) is ValidateQuestionChecknewsFragment })

        flow.findViewById<EditText>(R.id.et_checknews_validate_question_name)!!.setText("Alice")
        val email = flow.findViewById<EditText>(R.id.et_checknews_validate_question_email)!!
        email.setText("alice-at-example")
        flow.findViewById<View>(R.id.bt_validate_question)!!.performClick()
        assertTrue("bad email refused", shows(flow, R.string.checkNews_emailNotValid))

        email.setText("alice@example.org")
        flow.findViewById<View>(R.id.bt_validate_question)!!.performClick()
        assertTrue(until { flow.supportFragmentManager.findFragmentById(R.id.fl_checknews_fragment) is ThankYouQuestionChecknewsFragment })
        // Reads back what the local server kept; the body is also the failure message.
        val kept = URL("http://127.0.0.1:${LocalServer.PORT}/checknews/questions").readText()
        assertTrue(kept, kept.contains(asked) && kept.contains("alice@example.org"))
    }
}
