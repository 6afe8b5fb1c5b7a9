/*
 * Animates the wallet scroll to the offset held in the ledger int state, suspending until the
 * animation ends.
 */
package com.selvero.baomihua

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

/** 滚动到流水区。 */
internal suspend fun walletScrollToLedgerY(
    walletScroll: ScrollState,
    ledgerYDelegate: MutableIntState,
) {
    walletScroll.animateScrollTo(ledgerYDelegate.intValue)
}
