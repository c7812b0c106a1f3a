package com.dranelor.liberation

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.dranelor.liberation.activities.LauncherActivity
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localserver.LocalServer
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Ends a test's application. Koin and the Firebase apps (with their Remote Config) are statics that outlive
 * it in Robolectric's sandbox; the next test's MyApp starts them again on its own context.
 */
fun stopTestApp() {
    // Compose's main-thread dispatcher is a static too: a composition still at work when the test's looper is
    // dropped (the mini player's scrolling title and position poll) leaves it waiting for a dispatch that never
    // runs, and no later composition of the JVM recomposes. The app's compositions end first, then run out.
    Stage.values().filter { it != Stage.DESTROYED }.flatMap { ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(it) }
        .flatMap { allViews(it.window.decorView) }.filterIsInstance<AbstractComposeView>().forEach { it.disposeComposition() }
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    // its values are cleared first, so that the next test reads only the settings its own MyApp sets
    runCatching { FirebaseRemoteConfig.getInstance().reset() }.getOrNull()?.let { reset -> waitFor { reset.isComplete.takeIf { it } } }
    stopKoin()
    FirebaseApp.clearInstancesForTest()
}

/** Runs the main looper, its clock going with real time, until [what] gives a value, for at most ten seconds; null if it never does. */
fun <T> waitFor(what: () -> T?): T? {
    val end = System.currentTimeMillis() + 10_000
    var value = what()
    while (value == null && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        value = what()
    }
    return value
}

/** The view and every view below it. */
fun allViews(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

/** The texts that a screen shows, after a layout pass as the phone's next frame would run: its shown text views, and the texts of its Compose content. */
fun shownTexts(activity: Activity): List<String> = activity.window.decorView.let { decor ->
    decor.measure(View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.EXACTLY))
    decor.layout(0, 0, decor.width, decor.height)
    allViews(decor)
}.flatMap { view ->
    val composed = (view as? ViewRootForTest)?.semanticsOwner?.unmergedRootSemanticsNode?.let { root ->
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        walk(root).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
    }
    composed ?: listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())
}

/** Launches the app as the launcher intent does and accepts the consent; the Home intent that the launcher then starts. */
fun launchToHome(): Intent {
    LocalServer.start()
    // the defaults are in place before the launcher's fetch answers, as with a phone's slower network
    waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } }
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    waitFor { launcher.findViewById<View>(R.id.sp_consent_accept)?.takeIf { it.isShown } }!!.performClick()
    return waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }!!
}
