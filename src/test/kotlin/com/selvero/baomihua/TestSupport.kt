package com.selvero.baomihua

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selvero.baomihua.standin.HttpPatchSupport
import com.selvero.baomihua.standin.StandInServer

/** Starts the stand-in server once, points the app's host setting at it and holds the tests' shared helpers. */
object StandIn {
    val server: StandInServer by lazy {
        HttpPatchSupport.allowPatch()
        StandInServer.start().also { System.setProperty("baomihua.host", it.baseUrl) }
    }

    /** The server with its seed state back, for a test that starts from scratch. */
    fun fresh(): StandInServer = server.also { it.reset() }

    /** Launches MainActivity with the app's own qa_* extras. */
    fun launch(vararg extras: Pair<String, Any>): ActivityScenario<MainActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        for ((k, v) in extras) when (v) {
            is Int -> intent.putExtra(k, v)
            is Boolean -> intent.putExtra(k, v)
            else -> intent.putExtra(k, v.toString())
        }
        return ActivityScenario.launch(intent)
    }
}

/**
 * Launches MainActivity on a qa_route (logged in as qa_user, "player" unless given) and waits until
 * QaRouteEffect has logged in and applied the route for the second time. QaRouteEffect opens the
 * route before it logs in, and a page takes the session it first draws with, so a first launch on
 * the home route logs in and the route's launch finds the session already there.
 */
fun ComposeTestRule.open(route: String, vararg extras: Pair<String, Any>): ActivityScenario<MainActivity> {
    routed(StandIn.launch("qa_route" to "home", *extras.filter { it.first == "qa_user" }.toTypedArray())).close()
    return routed(StandIn.launch("qa_route" to route, *extras))
}

private fun ComposeTestRule.routed(scenario: ActivityScenario<MainActivity>): ActivityScenario<MainActivity> {
    waitUntil(15_000) { var done = false; scenario.onActivity { done = !it.intent.hasExtra("qa_route") }; done }
    waitForIdle()
    return scenario
}

/** Waits until the text shows, scrolling lazy lists to it where it lies below the fold. */
fun ComposeTestRule.waitText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) {
    val matcher: SemanticsMatcher = androidx.compose.ui.test.hasText(text, substring)
    waitUntil(timeoutMs) {
        shows(text, substring) || onAllNodes(hasScrollToNodeAction()).run {
            fetchSemanticsNodes().indices.any { i -> runCatching { get(i).performScrollToNode(matcher) }.isSuccess }
        }
    }
}

/** Waits until an editable field holds the text: the page's own load has filled it in. */
fun ComposeTestRule.waitField(text: String) =
    waitUntil(10_000) { onAllNodes(hasSetTextAction() and androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.shows(text: String, substring: Boolean = false): Boolean =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/** Waits for the text, scrolls it into view where it sits in a scrolling container, and taps it. */
fun ComposeTestRule.tap(text: String, substring: Boolean = false) {
    waitText(text, substring)
    val node = onNodeWithText(text, substring)
    try { node.performScrollTo() } catch (_: AssertionError) { }
    node.performClick()
    waitForIdle()
}
