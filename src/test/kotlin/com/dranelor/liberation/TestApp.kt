package com.dranelor.liberation

import android.view.View
import android.view.ViewGroup
import com.google.firebase.FirebaseApp
import org.koin.core.context.stopKoin
import org.robolectric.shadows.ShadowLooper

/**
 * Ends a test's application. Koin and the Firebase apps (with their Remote Config) are statics that outlive
 * it in Robolectric's sandbox; the next test's MyApp starts them again on its own context.
 */
fun stopTestApp() {
    stopKoin()
    FirebaseApp.clearInstancesForTest()
}

/** Runs the main looper until [what] gives a value, for at most ten seconds; null if it never does. */
fun <T> waitFor(what: () -> T?): T? {
    val end = System.currentTimeMillis() + 10_000
    var value = what()
    while (value == null && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
        value = what()
    }
    return value
}

/** The view and every view below it. */
fun allViews(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
