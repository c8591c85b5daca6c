/*
 * Acts on MainActivity's screen the way a person would, reading and pressing through Compose
 * semantics while advancing the app with HostApp. Every lookup first lays the screen out, then
 * walks the semantics tree from the first ViewRootForTest under the decor view in traversal order.
 * await is the common loop: it checks a condition, runs the app 50 ms at a time, and fails after
 * 20 s with the texts on screen. press, type and scrollTo invoke the node's semantics action, then
 * run the app briefly so the result shows before the next step.
 */
package com.garbelio.hantaiphone.presenter.ui.setting

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.garbelio.hantaiphone.MainActivity
import com.garbelio.hantaiphone.host.HostApp
import org.robolectric.Shadows.shadowOf

/** What a person does on the panel's screen (press, type, read), the app running meanwhile. */
class Panel(val activity: MainActivity) {
    /**
     * Depth-first, so the first Compose root found under the decor view is the one used.
     */
    private fun root(view: View = activity.window.decorView): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) }
        }

    /** The merged semantics nodes on screen, in order. */
    private fun nodes(): List<SemanticsNode> {
        // Laid out first, so the tree reflects the latest state and not the previous frame.
        HostApp.layOut(activity)
        val out = ArrayList<SemanticsNode>()
        fun visit(node: SemanticsNode) {
            out += node
            node.children.forEach(::visit)
        }
        visit(root()!!.semanticsOwner.rootSemanticsNode)
        return out
    }

    /**
     * Trimmed so labels padded with spaces still match exactly.
     */
    private fun SemanticsNode.texts() =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text.trim() }

    /** Runs the app until [done] holds, failing after 20 s. */
    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // The condition is checked before any running, so one that already holds returns at once
        // without advancing the app.
        while (!done()) {
            // The failure message lists the texts on screen, showing where the app stood.
            check(System.currentTimeMillis() < end) { "$what; on screen: ${HostApp.texts(activity)}" }
            HostApp.runFor(50)
        }
    }

    fun shows(text: String): Boolean {
        HostApp.layOut(activity)
        // Exact match after trimming; a label containing text is not enough.
        return HostApp.texts(activity).any { it.trim() == text }
    }

    fun awaitShown(text: String) = await("no $text") { shows(text) }

    /**
     * Presses the control labelled [text] (or starting with it) once it is on screen, then lets
     * the app run a moment; with [overlay], until that passing overlay was on screen.
     */
    fun press(text: String, overlay: String? = null) {
        var node: SemanticsNode? = null
        await("nothing to press labelled $text") {
            // The last match in traversal order wins; a label also matches by prefix followed by a
            // space, e.g. "Type :" finds "Type : Elevator".
            node = nodes().lastOrNull { n ->
                SemanticsActions.OnClick in n.config && n.texts().any { it == text || it.startsWith("$text ") }
            }
            node != null
        }
        node!!.config[SemanticsActions.OnClick].action!!()
        // Without overlay the app runs 100 ms; with one, glimpse stops as soon as the overlay
        // shows, before it can pass.
        if (overlay == null) HostApp.runFor(100) else glimpse(overlay)
    }

    /** Runs the main looper task by task until [text] is on screen, e.g. a passing overlay. */
    private fun glimpse(text: String) {
        // One task at a time, so an overlay that shows briefly is not skipped over as runFor
        // could.
        val looper = shadowOf(Looper.getMainLooper())
        var tasks = 0
        while (!shows(text)) {
            // Gives up after 500 tasks rather than running the looper forever.
            check(++tasks < 500) { "$text never shown" }
            looper.runOneTask()
        }
    }

    /** Scrolls the list on screen to its item [index], as a person swiping to it. */
    fun scrollTo(index: Int) {
        // single throws unless exactly one scrollable list is on screen.
        nodes().single { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(index)
        HostApp.runFor(100)
    }

    /** Presses each key of [keys] on Home's keypad. */
    fun key(keys: String) = keys.forEach { press(it.toString()) }

    /** The text fields on screen, in order. */
    fun fields(): List<String> = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }

    /** Types [value] into the [index]th text field, replacing what it held. */
    fun type(index: Int, value: String) {
        // index counts only fields that accept SetText, in traversal order.
        val node = nodes().filter { SemanticsActions.SetText in it.config }[index]
        node.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        HostApp.runFor(50)
    }

    /** On IP Settings: types the gateway's ip1, ip2 and port and ticks Enable Gateway. */
    fun fillGateway(ip1: String, ip2: String, port: Int) {
        awaitShown("Enable Gateway")
        // forEachIndexed passes each value's position as the index, so ip1, ip2 and the port go
        // into fields 0, 1 and 2.
        listOf(ip1, ip2, "$port").forEachIndexed(::type)
        press("Enable Gateway")
    }

    /** From Home, the way a person does: the master password, then the Setting key. */
    fun openSettings() {
        awaitShown("----")
        // Typed on Home's keypad and followed by Setting, which opens the settings list.
        key("14789")
        press("Setting")
        awaitShown("IP Settings")
    }
}
