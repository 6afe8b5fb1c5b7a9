/*
 * Animates the wallet scroll to the offset held in the action int state, suspending until the
 * animation ends.
 */
package com.selvero.baomihua

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

/** 滚动到操作区。 */
internal suspend fun walletScrollToActionY(
    walletScroll: ScrollState,
    actionYDelegate: MutableIntState,
) {
    walletScroll.animateScrollTo(actionYDelegate.intValue)
}
