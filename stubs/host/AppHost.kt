// Stand-in for the device the app runs on: Robolectric is the Android here, and this host does
// what the device's system does around the app. It starts the activities the app asks for (the
// launcher activity first), moves the main thread's clock on, and keeps each screen it shows as a
// screenshot (Robolectric's native graphics) with the texts on it.
package stubs.host

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.io.File
import java.time.Duration

class AppHost(private val screens: File? = null, private val tick: (Long) -> Unit = {}) {

    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val answered = mutableListOf<Any>()

    /** How the user answers the system's permission dialog: allow (true) or deny. */
    var grantPermissions = true

    /** What the app asked other apps to do (dial, share, open a page), which the host leaves. */
    val outside = mutableListOf<Intent>()
    private var processStarted = false
    private var shot = 0
    private var lastShown = ""
    private var unlaid = emptyList<ViewRootForTest>()

    /** The activity in front: the last one started that has not finished. */
    val current: Activity? get() = controllers.lastOrNull { !it.get().isFinishing }?.get()

    /** Starts the app as the launcher does: its launcher activity, then wherever it goes. */
    fun launch(intent: Intent = launcherIntent()): AppHost {
        if (!processStarted) startProviders()
        start(intent)
        return this
    }

    /**
     * Says [phrase] to the speech recognizer the app listens with last, as the microphone and the
     * device's recognition service would.
     */
    fun say(phrase: String) {
        val results = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(phrase)) }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        run(STEP)
    }

    /**
     * Starts the app's process as Android does: names it, creates the app's content providers
     * (Robolectric makes one only when it is first asked for), and gives the device a speech
     * recognition service, as phones have.
     */
    private fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        // A manifest that names no process runs the app in one named after its package.
        app.applicationInfo.processName = app.applicationInfo.processName ?: app.packageName
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val recognizer = ComponentName("com.google.android.as", "com.google.android.as.RecognitionService")
        shadowOf(app.packageManager).addServiceIfNotPresent(recognizer)
        shadowOf(app.packageManager).addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        processStarted = true
    }

    /**
     * Lets the app run for [millis] of its clock: the main thread's tasks and frames run (with
     * [tick] for a clock that drives the frames in its place, as a Compose test's does), the app's
     * network and background threads get real time, and each activity the app starts is started
     * in front of the one that started it.
     */
    fun run(millis: Long = 3_000): AppHost {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP))
            tick(STEP)
            layOut()
            Thread.sleep(5)
            left -= STEP
            followStarts()
            answerPermissions()
            keepScreen()
        }
        return this
    }

    /** Runs until [done] holds, at most [millis] of the app's clock; says whether it came. */
    fun runUntil(millis: Long = 20_000, done: (Activity?) -> Boolean): Boolean {
        var left = millis
        while (left > 0) {
            if (done(current)) return true
            run(STEP)
            left -= STEP
        }
        return done(current)
    }

    /** The texts the screen in front shows (its dialogs too), top to bottom as its views hold them. */
    fun texts(activity: Activity? = current): List<String> =
        mutableListOf<String>().also { into -> windows(activity).forEach { collect(it, into) } }

    /** The windows of [activity]: its own, then those opened over it (dialogs), in that order. */
    private fun windows(activity: Activity?): List<View> {
        val token = activity?.window?.attributes?.token ?: return emptyList()
        return WindowManagerGlobal.getInstance().windowViews.filter { (it.layoutParams as? WindowManager.LayoutParams)?.token === token }
    }

    /** Whether the screen in front shows a text containing [part]. */
    fun shows(part: String) = texts().any { it.contains(part) }

    /** Types [text] into the first text field of the screen in front, as the keyboard would. */
    fun enter(text: String) {
        val field = nodes().first { SemanticsActions.SetText in it.config }
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(text))
        run(STEP)
    }

    /**
     * Taps what shows [label] on the screen in front (or what holds it), the exact text first, once
     * it shows, as a finger waits for it; a dialog open over the screen takes the tap.
     */
    fun tap(label: String) {
        fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        runUntil { nodes().any { node -> texts(node).any { it.contains(label) } } }
        val all = nodes()
        var node: SemanticsNode? = all.firstOrNull { node -> texts(node).any { it == label } }
            ?: all.first { node -> texts(node).any { it.contains(label) } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action?.invoke()
        run(STEP)
    }

    private fun nodes(): List<SemanticsNode> {
        // The window on top (a dialog over the screen) takes the touches.
        val roots = windows(current).lastOrNull()?.let(::roots).orEmpty()
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        roots.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    /** The Compose roots in [view]. */
    private fun roots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()

    /**
     * Measures and places what the app changed on the screen in front and no frame of its own laid
     * out within a step, as the device does before it draws (Robolectric draws none, so a change
     * that asks for layout and no recomposition, a lazy list's new items, would wait for a draw).
     */
    private fun layOut() {
        val waiting = windows(current).flatMap(::roots).filter { it.hasPendingMeasureOrLayout }
        waiting.filter { root -> unlaid.any { it === root } }.forEach { it.measureAndLayoutForTest() }
        unlaid = waiting.filter { it.hasPendingMeasureOrLayout }
    }

    private fun followStarts() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: break
            start(intent)
        }
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach(::close)
    }

    private fun answerPermissions() {
        val app = RuntimeEnvironment.getApplication()
        controllers.map { it.get() }.filter { !it.isFinishing }.forEach { activity ->
            val request = shadowOf(activity).lastRequestedPermission ?: return@forEach
            if (answered.any { it === request }) return@forEach
            answered += request
            val permissions = request.requestedPermissions
            if (grantPermissions) shadowOf(app).grantPermissions(*permissions)
            val result = if (grantPermissions) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // As the system answers: through the activity's result dispatch, which also ends its
            // request in progress, so that it may ask again.
            val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result })
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer)
        }
    }

    /**
     * Starts [intent] as the system would: an app's own activity in front of the others, with its
     * launch mode and the intent's task flags, handing the intent to a running instance where they
     * say so; what is meant for another app is left in [outside].
     */
    private fun start(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val component = intent.component
        if (component == null || component.packageName != app.packageName) {
            outside += intent
            return
        }
        val launchMode = app.packageManager.getActivityInfo(component, 0).launchMode
        val flags = intent.flags
        val live = controllers.filter { !it.get().isFinishing }
        val existing = live.lastOrNull { it.get().javaClass.name == component.className }
        val singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        if (flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) {
            live.forEach { it.get().finish() }
        } else if (existing != null && (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ||
                flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || existing === live.last() && singleTop)) {
            live.dropWhile { it !== existing }.drop(1).forEach { it.get().finish() }
            if (launchMode != ActivityInfo.LAUNCH_MULTIPLE || singleTop) {
                existing.newIntent(intent)
                if (state(existing) < Lifecycle.State.RESUMED) existing.restart().resume()
                return
            }
            existing.get().finish()
        }
        current?.let { front -> controllers.first { it.get() === front }.pause().stop() }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<out Activity>
        controllers += Robolectric.buildActivity(type, intent).setup()
    }

    private fun state(controller: ActivityController<out Activity>) =
        (controller.get() as LifecycleOwner).lifecycle.currentState

    /** Takes a finished activity down through the lifecycle steps it has not yet gone through. */
    private fun close(controller: ActivityController<out Activity>) {
        if (state(controller) >= Lifecycle.State.RESUMED) controller.pause()
        if (state(controller) >= Lifecycle.State.STARTED) controller.stop()
        controller.destroy()
    }

    private fun keepScreen() {
        val activity = current ?: return
        val shown = activity.javaClass.simpleName + "\n" + texts(activity).joinToString("\n")
        // A clock or countdown ticking on the same screen does not make it another screen.
        if (shown.filterNot { it.isDigit() } == lastShown || screens == null) return
        lastShown = shown.filterNot { it.isDigit() }
        screens.mkdirs()
        val name = "%02d-%s".format(++shot, activity.javaClass.simpleName)
        File(screens, "$name.txt").writeText(shown + "\n")
        val view = activity.window.decorView
        if (view.width > 0 && view.height > 0) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun collect(view: View, into: MutableList<String>): List<String> {
        if (view.visibility != View.VISIBLE) return into
        when (view) {
            is ViewRootForTest -> collect(view.semanticsOwner.unmergedRootSemanticsNode, into)
            is TextView -> view.text?.toString()?.takeIf { it.isNotBlank() }?.let { into += it }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
        return into
    }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { into += it.text }
        node.children.forEach { collect(it, into) }
    }

    companion object {
        private const val STEP = 50L

        fun launcherIntent(): Intent {
            val app = RuntimeEnvironment.getApplication()
            return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        }
    }
}
