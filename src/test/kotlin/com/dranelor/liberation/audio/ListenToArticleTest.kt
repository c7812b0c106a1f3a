package com.dranelor.liberation.audio

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.fragments.BigPlayerBottomSheetDialogFragment
import com.dranelor.liberation.allViews
import com.dranelor.liberation.host.AudioTrackShadow
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.shownTexts
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.viewmodels.PlayerStateManager
import com.dranelor.liberation.waitFor
import com.dranelor.liberation.firebase.base.FirebaseRC
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioTrackShadow::class])
class ListenToArticleTest {

    /** The app's process ends: the shared player and its state go with it (they are statics, which outlive Robolectric's application). */
    @After
    fun stopApp() {
        PlayerStateManager.run {
            player.value?.release()
            player.value = null
            isVisible.value = false; audioFinishPlaying.value = false; shouldChangePlayerStatus.value = false
            articleViewHeader.value = null; audioUrl.value = mutableMapOf(); articleUrlTag.value = null
            isPlaying.value = false; currentPosition.value = 0L; initialPlaybackState = true; isLoading.value = false
            isPlayingFallbackUrl.value = false; hasOverlayBeenOpened.value = false; playlistUrls = mutableMapOf()
            currentPlaylistIndex = 0; isPlaylistFinished = false; lastPlayedMediaId = null
        }
        stopTestApp()
    }

    /** The mini player's Compose nodes ([bar]: the activity's ComposeView that hosts it). */
    private fun nodes(bar: View): List<SemanticsNode> =
        allViews(bar).filterIsInstance<ViewRootForTest>().flatMap { root ->
            fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }

    private fun progress(bar: View) =
        nodes(bar).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) }?.current

    private fun title(bar: View) = nodes(bar).firstNotNullOfOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    /** A finger on the element described as [description] (or showing that text): its nearest clickable node gets the click. */
    private fun tap(bar: View, description: String) =
        generateSequence(nodes(bar).first { n -> listOf(SemanticsProperties.ContentDescription, SemanticsProperties.Text).any { n.config.getOrNull(it)?.joinToString()?.contains(description) == true } }) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()

    /** Home, and the title of the first home row whose listen button a finger taps. */
    private fun listenFromHome(): Pair<HomeActivity, String> {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        // a layout pass, as the phone's next frame, puts the home's rows in its list
        val button = waitFor { shownTexts(home); allViews(home.window.decorView).firstOrNull { it.id == R.id.btnAudio && it.isShown } }!!
        val row = generateSequence(button.parent as View) { it.parent as? View }.first { it.findViewById<View>(R.id.tv_harvest_title) != null }
        button.performClick()
        return home to row.requireViewById<TextView>(R.id.tv_harvest_title).text.toString()
    }

    @Test
    fun aHomeRowsListenButtonPlaysTheArticleInTheMiniPlayerAndPauseHoldsIt() {
        val (home, title) = listenFromHome()
        val bar = home.requireViewById<ComposeView>(R.id.composeView)
        // the audio is made on the server ("processing" first, polled again): the bar shows once its audio_url has come
        val shown = waitFor { title(bar) }!!
        assertTrue(shown.isNotEmpty() && title.contains(shown))
        val start = waitFor { progress(bar)?.takeIf { it > 0f } }!!
        assertTrue(waitFor { progress(bar)?.takeIf { it > start } } != null)
        tap(bar, "Play/Pause")
        // the player's thread takes the pause, then reports where it stopped: a message sent through it after
        // the pause comes back once that report has reached the player
        val player = PlayerStateManager.player.value!!
        var reported = false
        player.createMessage { _, _ -> reported = true }.setLooper(Looper.getMainLooper()).send()
        waitFor { reported.takeIf { it } }!!
        // the bar polls the player every 100 ms: once it has the paused player's position, it holds it
        val paused = waitFor { progress(bar)?.takeIf { !player.isPlaying && it == player.currentPosition.toFloat() / player.duration } }!!
        val clock = SystemClock.uptimeMillis()
        waitFor { (SystemClock.uptimeMillis() - clock).takeIf { it > 2000 } }
        assertEquals(paused, progress(bar))
        tap(bar, "Play/Pause")
        assertTrue(waitFor { progress(bar)?.takeIf { it > paused } } != null)
        tap(bar, "Close")
        assertTrue(waitFor { bar.takeIf { it.visibility == View.GONE } } != null)
    }

    @Test
    fun theAudioIsAskedForAgainWhileTheAudioServerIsUnreachable() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        val button = waitFor { shownTexts(home); allViews(home.window.decorView).firstOrNull { it.id == R.id.btnAudio && it.isShown } }!!
        val title = generateSequence(button) { it.parent as? View }.first { it.parent is RecyclerView }.requireViewById<TextView>(R.id.tv_harvest_title).text
        LocalServer.stop()
        button.performClick()
        // the failed requests are retried every 2 s, the "please wait" sound standing for the article's audio
        val clock = SystemClock.uptimeMillis()
        waitFor { (SystemClock.uptimeMillis() - clock).takeIf { it > 3000 } }
        fun audioUrl() = PlayerStateManager.audioUrl.value[PlayerStateManager.articleUrlTag.value]
        val fallback = FirebaseRC.audioConfig.audioFallbackUrl
        assertEquals(fallback, audioUrl())
        LocalServer.start()
        assertTrue(waitFor { audioUrl()?.takeIf { it != fallback } } != null)
        val bar = home.requireViewById<ComposeView>(R.id.composeView)
        assertTrue(waitFor { title(bar)?.takeIf { it.isNotEmpty() && title.contains(it) } } != null)
    }

    @Test
    fun anArticleThatEndsIsFollowedByTheNextOfItsRubric() {
        val (home, title) = listenFromHome()
        val bar = home.requireViewById<ComposeView>(R.id.composeView)
        waitFor { progress(bar)?.takeIf { it > 0f } }!!
        // the title opens the big player, whose bar a finger moves to its end
        tap(bar, title(bar)!!)
        val seek = waitFor { home.supportFragmentManager.fragments.filterIsInstance<BigPlayerBottomSheetDialogFragment>().firstOrNull()
            ?.view?.findViewById<SeekBar>(R.id.sbBigPlayer)?.takeIf { it.width > 0 && it.max > 0 } }!!
        val end = (seek.width - seek.paddingRight).toFloat()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, end, seek.height / 2f, 0)) }
        val next = waitFor { title(bar)?.takeIf { it.isNotEmpty() && !title.contains(it) && PlayerStateManager.player.value!!.isPlaying } }
        assertTrue(next != null)
    }

    @Test
    fun theArticleScreensListenButtonPlaysItInTheArticlesMiniPlayer() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, launchToHome()).setup().get()
        // a finger opens the article of the first home row that offers audio
        val button = waitFor { shownTexts(home); allViews(home.window.decorView).firstOrNull { it.id == R.id.btnAudio && it.isShown } }!!
        val row = generateSequence(button) { it.parent as? View }.first { it.parent is RecyclerView }
        val rowTitle = row.requireViewById<TextView>(R.id.tv_harvest_title)
        row.performClick()
        val article = Robolectric.buildActivity(ArticleActivity::class.java, waitFor { shadowOf(home).nextStartedActivity }).setup().get()
        // the button follows the article's header: the list is scrolled to it, as a reader's finger would
        val list = waitFor { allViews(article.window.decorView).filterIsInstance<RecyclerView>()
            .firstOrNull { list -> (list.adapter as? ConcatAdapter)?.adapters?.any { it is ArticleAdapter && it.itemCount > 1 } == true } }!!
        val listen = waitFor { (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { position ->
            list.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            allViews(list).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == article.getString(R.string.listen_article) }
        } }!!
        (listen.parent as View).performClick()
        val bar = article.requireViewById<ComposeView>(R.id.compose_view)
        assertTrue(waitFor { title(bar)?.takeIf { it.isNotEmpty() && rowTitle.text.contains(it) } } != null)
        assertTrue(waitFor { progress(bar)?.takeIf { it > 0f } } != null)
    }
}
