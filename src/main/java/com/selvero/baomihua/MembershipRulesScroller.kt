/*
 * Suspends while animating the scroll position to the offset held in rulesTop.
 */
package com.selvero.baomihua

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

internal class MembershipRulesScroller(
    private val scrollState: ScrollState,
    private val rulesTop: MutableIntState,
) {
    suspend fun run() {
        scrollState.animateScrollTo(rulesTop.intValue)
    }
}
