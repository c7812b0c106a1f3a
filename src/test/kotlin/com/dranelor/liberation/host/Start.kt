/*
 * Scripts the app from outside, as a Robolectric test. run prepares the phone and launches the
 * launcher activity, then hands each step line to step, which dispatches to helpers for tapping,
 * typing, scrolling, dragging, going back, printing, screenshots, links and widgets. Activities
 * sit in stack, an ordered list of controllers whose last unfinished entry is the shown screen.
 * start pushes or reuses entries, and followActivities reconciles the stack with what the app
 * itself started or finished. Nearly every action ends in settle, which advances the paused main
 * looper, so each printout shows the screen after the app has reacted. A browser page sits in
 * front of the stack and remembers the activity it covers, so back can resume that activity.
 */
package com.dranelor.liberation.host

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import localserver.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The host: plays the phone for a person. It starts the local servers, launches the launcher activity as the
 * launcher intent would (through the real MyApp), then reads steps, one per line, from the file named by the
 * system property `steps` and prints what each screen shows. No app logic here.
 * Run through README's start command; it is not a test (surefire only runs it when asked by name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(shadows = [SearchableShadow::class, JobSchedulerShadow::class, AudioTrackShadow::class, ServiceShadow::class, ServiceShadow.StopSelf::class])
class Start {

    /**
     * Read on each use from Robolectric's current application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * When the out property names a file, lines go there with autoflush, so they appear as steps
     * run; otherwise they go to standard output.
     */
    private val out = System.getProperty("out")?.let { java.io.PrintStream(FileOutputStream(it), true) } ?: System.out

    /**
     * As a member, this takes precedence over Kotlin's top-level println inside the class, so
     * every message goes to out.
     */
    private fun println(line: Any?) = out.println(line)
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Finishing activities may stay in stack until followActivities removes them, so the shown one
     * is the last that is not finishing.
     */
    private val current: Activity? get() = stack.lastOrNull { !it.get().isFinishing }?.get()
    /**
     * A browser redirect to a non-web scheme comes back through start, so an app's callback link
     * reaches its activity like any other intent.
     */
    private val browser = Browser { start(it) }
    /** The activity that the browser covers (paused and stopped while the browser is in front). */
    private var covered: ActivityController<out Activity>? = null

    @Test
    fun run() {
        // The server is started first so that the app's requests at launch find it.
        LocalServer.start()
        // the phone's key store, and its browser
        KeyStoreProvider.install()
        Browser.install(app)
        // the phone's own id, which every phone has
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5c0f1e2d3a4b6978")
        val steps = System.getProperty("steps")?.let { File(it).readLines() } ?: emptyList()
        // When the package manager gives no launch intent, a MAIN/LAUNCHER intent limited to this
        // package is used instead.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // An intent without a component takes the first activity that resolves it.
        val component = launch.component ?: app.packageManager.queryIntentActivities(launch, 0).firstOrNull()
            ?.activityInfo?.let { android.content.ComponentName(it.packageName, it.name) }
        if (component == null) {
            println("No launcher activity is declared in the manifest yet.")
        } else {
            start(launch.setComponent(component))
        }
        // Gives the first screen 500 ms to load before any step runs.
        settle(500)
        // Blank lines and lines starting with # are skipped; every other line is echoed with "> "
        // before it runs.
        for (line in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $line")
            try {
                step(line)
            } catch (e: Throwable) {
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
        }
    }

    private fun step(line: String) {
        // Splits only at the first whitespace: "type query hello world" gives the command "type"
        // and the argument "query hello world", which the type branch splits again into id "query"
        // and text "hello world".
        val words = line.split(Regex("\\s+"), limit = 2)
        val arg = words.getOrElse(1) { "" }
        when (words[0]) {
            "tap" -> if (browser.tap(arg.trim('"'))) settle(500) else tap(arg.trim('"'))
            "type" -> {
                val (id, text) = arg.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                // When the browser page has that field, the text goes there, and no settle
                // follows.
                if (browser.type(id, text)) return
                (viewById(id) as? EditText ?: error("no text field $id")).setText(text)
                settle(100)
            }
            "submit" -> {
                // the keyboard's action key (search, go, send) on a text field
                (viewById(arg) as? TextView ?: error("no text field $arg")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
                settle(300)
            }
            "scroll" -> {
                // A scroll without a target defaults to "end".
                val (id, to) = arg.split(Regex("\\s+")).let { it[0] to it.getOrElse(1) { "end" } }
                scroll(viewById(id) ?: error("no view $id"), to)
            }
            "drag" -> {
                // Takes a list id, a start position and an end position; for example, "drag list 3
                // 0" moves item 3 up to position 0.
                val p = arg.split(Regex("\\s+"))
                drag(viewById(p[0]) as? RecyclerView ?: error("no list ${p[0]}"), p[1].toInt(), p[2].toInt())
            }
            "back" -> {
                // Back closes an open browser page first; the covered activity was paused and
                // stopped when the browser opened, so it is restarted and resumed.
                if (browser.page != null) {
                    // the browser closes: the app comes back to the front
                    browser.close()
                    covered?.restart()?.resume()
                    covered = null
                } else when (val a = current) {
                    null -> println("(no screen)")
                    is androidx.activity.ComponentActivity -> a.onBackPressedDispatcher.onBackPressed()
                    else -> @Suppress("DEPRECATION") a.onBackPressed()
                }
                settle(200)
            }
            "wait" -> settle(arg.toLongOrNull() ?: 1000)
            "screen" -> if (browser.page != null) browser.describe().forEach(::println) else screen()
            "shot" -> shot(arg.ifEmpty { "shot.png" })
            "open" -> {
                // A VIEW intent restricted to the app's package, so a link only reaches the app's
                // own activities.
                start(Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(app.packageName))
                settle(300)
            }
            "widget" -> widget(arg)
            else -> println("! unknown step: $line")
        }
    }

    /** Starts an activity as the system would, and every activity that it starts in turn. */
    private fun start(intent: Intent) {
        // Prefers the activity that resolveActivity picks when it belongs to the app, then the
        // first app activity among the matches; activities of other packages are never launched.
        val matches = app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo }
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }
            ?: matches.firstOrNull { it.packageName == app.packageName }
        // The browser opens only when no app activity matches, the browser is among the matches
        // and the intent carries a URI.
        if (info == null && matches.any { it.name == Browser.component.className } && intent.data != null) {
            // the browser comes to the front over the app
            if (covered == null) covered = stack.lastOrNull()?.takeIf { !it.get().isFinishing }?.apply { pause().stop() }
            browser.open(intent.data!!)
            browser.describe().firstOrNull()?.let(::println)
            return
        }
        if (info == null) {
            // the system's part (a permission request, a browser, a share sheet): it answers nothing
            println("(the app asks the system: ${intent.action ?: intent.component} ${intent.data ?: ""})")
            return
        }
        // The class is loaded by the name from the manifest entry and launched as a plain
        // Activity.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        val top = stack.lastOrNull()?.takeIf { !it.get().isFinishing }
        // A manifest singleTop activity already on top is not stacked again.
        if (top != null && top.get().javaClass == cls && info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP) {
            // a singleTop activity already on top gets the intent through onNewIntent
            top.newIntent(intent)
            settle(100)
            return
        }
        // Kotlin's infix and binds tighter than !=, so this tests (flags and SINGLE_TOP) != 0.
        val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        // An earlier unfinished instance of the same class is reused only for a singleTask launch
        // mode, or for an intent that has both the SINGLE_TOP and CLEAR_TOP flags.
        val below = stack.lastOrNull { !it.get().isFinishing && it.get().javaClass == cls }?.takeIf {
            it !== top && (info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK ||
                (singleTop && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0))
        }
        if (below != null) {
            // a singleTask activity, or one started to clear the top: the ones above it close, it gets the intent
            // and comes back to the front
            stack.subList(stack.indexOf(below) + 1, stack.size).forEach { it.get().finish() }
            below.newIntent(intent)
            // Covered is cleared when the reused activity is the one the browser covered, since it
            // comes to the front now.
            if (covered === below) covered = null
            settle(100)
            return
        }
        // The previous top is paused and stopped, unless it is the covered activity, which already
        // was.
        top?.takeIf { it !== covered }?.pause()?.stop()
        if (top === covered) covered = null
        // setup takes the new activity through create, start and resume until it is visible.
        stack += Robolectric.buildActivity(cls, intent).setup()
        settle(100)
    }

    /** Runs the main looper and lets background work (network, executors) go on for [ms]; says when the app crashes. */
    private fun settle(ms: Long) {
        // Bounded by wall-clock time; the do-while runs its body at least once, so even settle(0)
        // idles the looper once.
        val end = System.currentTimeMillis() + ms
        do {
            try {
                // In PAUSED looper mode, posted work runs only when idled here; queued jobs and
                // activity changes follow, so work they cause is handled in the same pass.
                ShadowLooper.idleMainLooper()
                JobSchedulerShadow.runQueued()
                followActivities()
                // The real sleep lets background threads progress; the timed idle then moves the
                // looper's clock 20 ms on, so delayed posts come due.
                Thread.sleep(20)
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
                // Reports the first stack frame from the listed package prefixes, and the loop
                // goes on after a crash.
                val at = e.stackTrace.firstOrNull { it.className.startsWith("com.dranelor") || it.className.startsWith("com.torlalia") || it.className.startsWith("com.lanriria") }
                println("! the app crashed: $e${at?.let { " at $it" } ?: ""}")
            }
        } while (System.currentTimeMillis() < end)
    }

    /** Activities started or finished since the last look: start the new one, bring back the one below a finished one. */
    private fun followActivities() {
        while (true) {
            // Drains every intent the app passed to startActivity; each goes through start, which
            // may also open the browser.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            start(next)
        }
        // Pops finishing activities from the top, taking each through pause, stop and destroy, and
        // resumes the next unfinished one; it repeats, so two finished in a row bring back the
        // third.
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.lastOrNull { !it.get().isFinishing }?.restart()?.resume()
        }
        // A last idle runs what the lifecycle callbacks posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun roots(): List<View> {
        val activity = current ?: return emptyList()
        // Shown dialogs come after the activity's window, so callers that search in reverse try
        // the front-most dialog first.
        val dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        return listOf(activity.window.decorView) + dialogs
    }

    /**
     * Ids whose top byte is zero, such as those View.generateViewId makes, get no name; a failed
     * resource lookup also gives null.
     */
    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun viewById(name: String): View? = shown { idName(it) == name }

    /** The first shown view that matches, one inside the window first (not on a pager's page beside the shown one). */
    private fun shown(match: (View) -> Boolean): View? = roots().asReversed().firstNotNullOfOrNull { root ->
        all(root).filter { match(it) && it.isShown }.let { views -> views.firstOrNull(::onScreen) ?: views.firstOrNull() }
    }

    /**
     * True when the view overlaps the window at all; a pager page at x=1080 in a window 1080 wide,
     * for example, fails the first test.
     */
    private fun onScreen(v: View): Boolean {
        val at = IntArray(2).also(v::getLocationInWindow)
        val window = v.rootView
        return v.isShown && at[0] < window.width && at[0] + v.width > 0 && at[1] < window.height && at[1] + v.height > 0
    }

    /**
     * Lazy depth-first walk that yields each view before its children.
     */
    private fun all(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    /**
     * Only Compose hosts expose a semantics owner; the unmerged tree is walked so every node can
     * be matched by its own text.
     */
    private fun semantics(v: View): List<SemanticsNode> {
        val owner = (v as? ViewRootForTest)?.semanticsOwner ?: return emptyList()
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        return walk(owner.unmergedRootSemanticsNode)
    }

    private fun tap(target: String) {
        // Looks for a view with that id, then for a shown TextView whose trimmed text equals the
        // target, then for a visible view with that id inside a placed widget.
        val view = viewById(target) ?: shown { it is TextView && it.text?.toString()?.trim() == target } ?: widgets.keys.firstNotNullOfOrNull { id -> all(widgetView(id)).firstOrNull { idName(it) == target && it.visibility == View.VISIBLE } }
        // Only when no view matched, it looks for a clickable span whose covered text, trimmed,
        // equals the target.
        val link = if (view != null) null else roots().asReversed().firstNotNullOfOrNull { root ->
            all(root).filter { it is TextView && it.isShown }.firstNotNullOfOrNull { tv ->
                val text = (tv as TextView).text as? android.text.Spanned ?: return@firstNotNullOfOrNull null
                text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)
                    .firstOrNull { text.substring(text.getSpanStart(it), text.getSpanEnd(it)).trim() == target }?.let { tv to it }
            }
        }
        if (link != null) {
            // a finger on a link inside a text
            link.second.onClick(link.first)
        } else if (view != null) {
            var v: View? = view
            // Climbs to the first clickable ancestor, so a tap on text inside a clickable row
            // clicks the row; without one, the view itself is clicked.
            while (v != null && !v.isClickable) v = v.parent as? View
            (v ?: view).performClick()
        } else {
            // Last comes Compose: the first node whose text equals the target or whose content
            // description contains it, then its nearest ancestor with an OnClick action.
            val node = roots().flatMap { all(it).toList() }.flatMap(::semantics).firstOrNull { n ->
                n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == target } == true ||
                    n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(target) == true
            } ?: error("nothing to tap: $target")
            var n: SemanticsNode? = node
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            (n ?: error("$target can't be tapped")).config[SemanticsActions.OnClick].action?.invoke()
        }
        settle(300)
    }

    private fun scroll(view: View, to: String) {
        when (view) {
            is RecyclerView -> {
                val count = view.adapter?.itemCount ?: 0
                // An empty list scrolls to position 0 rather than -1, since count 0 is clamped by
                // maxOf.
                view.scrollToPosition(if (to == "end") maxOf(0, count - 1) else to.toInt())
            }
            is ViewPager2 -> view.setCurrentItem(if (to == "end") (view.adapter?.itemCount ?: 1) - 1 else to.toInt(), false)
            is ViewPager -> view.setCurrentItem(if (to == "end") (view.adapter?.count ?: 1) - 1 else to.toInt(), false)
            is com.google.android.material.slider.Slider -> view.value = if (to == "end") view.valueTo else to.toFloat()
            else -> view.scrollTo(0, if (to == "end") Int.MAX_VALUE / 2 else to.toInt())
        }
        settle(300)
    }

    /** A finger drags item [from] to position [to]: the list's ItemTouchHelper gets the moves it would get. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        // The list's ItemTouchHelper is found among its item decorations; its callback is read by
        // reflection from the private mCallback field.
        val helper = (0 until list.itemDecorationCount).map(list::getItemDecorationAt).filterIsInstance<ItemTouchHelper>()
            .firstOrNull() ?: error("the list can't be dragged")
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
        var pos = from
        // The item moves one position at a time, as a finger passes each neighbour: from 1 to 4
        // calls onMove for 1→2, 2→3 and 3→4.
        val step = if (to > from) 1 else -1
        while (pos != to) {
            // Scrolling to the next position first makes sure both view holders are bound.
            list.scrollToPosition(pos + step); settle(50)
            val a = list.findViewHolderForAdapterPosition(pos) ?: error("item $pos not shown")
            val b = list.findViewHolderForAdapterPosition(pos + step) ?: error("item ${pos + step} not shown")
            // If the callback refuses a move, the drag stops at the current position.
            if (!callback.onMove(list, a, b)) break
            pos += step
        }
        // clearView ends the drag, as when the finger lifts.
        list.findViewHolderForAdapterPosition(pos)?.let { callback.clearView(list, it) }
        settle(300)
    }

    private fun screen() {
        val activity = current
        println("screen: ${activity?.javaClass?.name ?: "(none)"}")
        if (activity is FragmentActivity) {
            // Only added, visible fragments are listed; each nesting level adds two spaces of
            // indentation.
            fun shown(fs: List<Fragment>): List<String> = fs.filter { it.isAdded && it.isVisible }
                .flatMap { listOf(it.javaClass.simpleName) + shown(it.childFragmentManager.fragments).map { c -> "  $c" } }
            shown(activity.supportFragmentManager.fragments).forEach { println("fragment: $it") }
        }
        // For every shown view it prints its text, or the id alone for a leaf without text,
        // followed by any Compose texts and progress nodes.
        for (root in roots()) for (v in all(root)) {
            if (!v.isShown) continue
            val id = idName(v)
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (text != null) println("  ${id ?: v.javaClass.simpleName}: ${text.replace('\n', ' ')}")
            else if (id != null && v !is ViewGroup) println("  [$id]")
            semantics(v).mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
                .filter { it.isNotBlank() }.forEach { println("  compose: $it") }
            // Only progress with a non-empty range is printed, with the current value to four
            // decimals.
            semantics(v).mapNotNull { n -> n.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.takeIf { it.range.endInclusive > it.range.start } }
                .forEach { println("  compose progress: ${"%.4f".format(it.current)} of ${it.range.endInclusive}") }
        }
        // Widgets and notifications are printed after the views.
        widgets.keys.forEach(::printWidget)
        val nm = app.getSystemService(NotificationManager::class.java)
        shadowOf(nm).allNotifications.forEach { n ->
            println("notification: ${n.extras.getCharSequence("android.title")} - ${n.extras.getCharSequence("android.text")}")
        }
    }

    private fun shot(name: String) {
        // Relative names go under the shots.dir property, or the working directory when unset;
        // absolute paths are used as given.
        val file = File(name).takeIf { it.isAbsolute } ?: File(System.getProperty("shots.dir") ?: ".", name)
        val root = current?.window?.decorView ?: error("no screen")
        // At least 1×1, because Bitmap.createBitmap rejects a zero width or height, as for a
        // window not yet laid out.
        val bitmap = Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shot: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
    }

    /**
     * The argument is the fully qualified name of an AppWidgetProvider class.
     */
    private fun widget(providerClass: String) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(providerClass) as Class<out AppWidgetProvider>
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val info = app.packageManager.getReceiverInfo(android.content.ComponentName(app, cls), android.content.pm.PackageManager.GET_META_DATA)
        // Reads initialLayout from the appwidget-provider XML that the receiver's meta-data names;
        // 0 when the meta-data or the attribute is missing.
        val layout = info.metaData?.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)?.let { xml ->
            app.resources.getXml(xml).use { p ->
                while (p.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                    if (p.eventType == org.xmlpull.v1.XmlPullParser.START_TAG && p.name == "appwidget-provider") {
                        return@use p.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
                    }
                }
                0
            }
        } ?: 0
        // The created widget's id keys widgets, so later screen and tap steps reach its views.
        val id = manager.createWidget(cls, layout)
        widgets[id] = cls.simpleName
        settle(1000)
        printWidget(id)
    }

    /** The widgets added to the home screen, which `tap` and `screen` reach too. */
    private val widgets = linkedMapOf<Int, String>()
    /**
     * Robolectric's widget manager returns the view inflated for that widget id.
     */
    private fun widgetView(id: Int): View = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id)

    private fun printWidget(id: Int) {
        println("widget ${widgets[id]} #$id")
        // A view is printed only if it and every ancestor are VISIBLE; generateSequence climbs
        // from the view through its parents.
        all(widgetView(id)).filter { generateSequence(it) { v -> v.parent as? View }.all { v -> v.visibility == View.VISIBLE } }.forEach { v ->
            (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }?.let { println("  ${idName(v) ?: "text"}: $it") }
        }
    }
}
