package com.selvero.baomihua

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Not a test: the start. Runs the stand-in server, points the app at it and launches MainActivity
 * under Robolectric for a person to look at:
 *   mvn test -Dtest=TryApp [-Dqa_route=wallet -Dqa_user=player …] [-Dclicks="我的;钱包"]
 * After the start and after each click it prints what every window shows (texts, buttons, panes).
 * With -Drobolectric.graphicsMode=NATIVE (x86_64 only) it also writes a PNG of the screen to
 * target/screenshots/. Surefire's default includes leave this class out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TryApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        StandIn.server
        val extras = listOf("qa_route", "qa_user", "qa_service_id", "qa_order_id", "qa_club_id").mapNotNull { k ->
            System.getProperty(k)?.takeIf { it.isNotBlank() }?.let { k to it as Any }
        } + listOf("qa_order_pane", "qa_msg_tab", "qa_login_tab").mapNotNull { k -> System.getProperty(k)?.toIntOrNull()?.let { k to it as Any } } +
            listOf("qa_auto_sms", "qa_auto_spend").mapNotNull { k -> System.getProperty(k)?.let { k to (it == "true") as Any } }
        StandIn.launch(*extras.toTypedArray()).use {
            settle()
            show(0, "start")
            val clicks = System.getProperty("clicks", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
            clicks.forEachIndexed { i, text ->
                compose.tap(text)
                settle()
                show(i + 1, text)
            }
        }
    }

    // lets background work (HTTP calls on IO threads) finish and the main looper run its results
    private fun settle() = repeat(40) { Thread.sleep(25); compose.waitForIdle() }

    /** One line per node that shows text or can be clicked: what a person would see and tap. */
    private fun outline(node: SemanticsNode, indent: String) {
        val c = node.config
        val text = c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: c.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" }
            ?: c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        val click = c.contains(SemanticsActions.OnClick)
        val pane = c.getOrNull(SemanticsProperties.PaneTitle)
        if (text != null || click || pane != null) {
            println(indent + listOfNotNull(pane?.let { "pane '$it'" }, text?.let { "\"$it\"" }, if (click) "(click)" else null).joinToString(" "))
        }
        node.children.forEach { outline(it, "$indent  ") }
    }

    private fun show(step: Int, label: String) {
        val roots = compose.onAllNodes(isRoot()).fetchSemanticsNodes()
        println("=== after '$label': ${roots.size} window(s) ===")
        roots.forEachIndexed { i, root -> println("window ${i + 1}:"); outline(root, "  ") }
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val views = roots.map { (it.root as ViewRootForTest).view.rootView }.distinct()
        val screen = views.first()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (v in views) {
            val at = IntArray(2).also { v.getLocationOnScreen(it) }
            canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); v.draw(canvas); canvas.restore()
        }
        val dir = File("target/screenshots").apply { mkdirs() }
        val file = File(dir, "%02d-%s.png".format(step, label.replace(Regex("[^\\p{L}0-9]+"), "-").trim('-')))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
