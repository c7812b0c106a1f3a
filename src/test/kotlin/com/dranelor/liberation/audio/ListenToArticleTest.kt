package com.dranelor.liberation.audio

import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.allViews
import com.dranelor.liberation.host.AudioTrackShadow
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.shownTexts
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioTrackShadow::class])
class ListenToArticleTest {

    @After
    fun stopApp() = stopTestApp()

    /** The mini player's Compose nodes. */
    private fun nodes(home: HomeActivity): List<SemanticsNode> =
        allViews(home.requireViewById(R.id.composeView)).filterIsInstance<ViewRootForTest>().flatMap { root ->
            fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }

    private fun progress(home: HomeActivity) =
        nodes(home).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }?.current

    /** A finger on the element described as [description]: its nearest clickable node gets the click. */
    private fun tap(home: HomeActivity, description: String) =
        generateSequence(nodes(home).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun aHomeRowsListenButtonPlaysTheArticleInTheMiniPlayer() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        // a layout pass, as the phone's next frame, puts the home's rows in its list
        val button = waitFor { shownTexts(home); allViews(home.window.decorView).firstOrNull { it.id == R.id.btnAudio && it.isShown } }!!
        val row = generateSequence(button.parent as View) { it.parent as? View }.first { it.findViewById<View>(R.id.tv_harvest_title) != null }
        val title = row.requireViewById<TextView>(R.id.tv_harvest_title).text.toString()
        button.performClick()
        // the audio is made on the server: the bar shows once its audio_url has come
        val shown = waitFor { nodes(home).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() } }!!
        assertTrue(shown.isNotEmpty() && title.contains(shown))
        val start = waitFor { progress(home)?.takeIf { it > 0f } }!!
        assertTrue(waitFor { progress(home)?.takeIf { it > start } } != null)
        tap(home, "Close")
        assertTrue(waitFor { home.requireViewById<ComposeView>(R.id.composeView).takeIf { it.visibility == View.GONE } } != null)
    }
}
