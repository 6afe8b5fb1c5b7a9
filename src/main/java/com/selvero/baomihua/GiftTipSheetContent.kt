package com.selvero.baomihua

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Sheet body for the gift popup. Its own ColumnScope receiver is not used.
 */
internal class GiftTipSheetContent(
  private val session: SessionStore,
  private val ledger: CurrencyLedger,
  private val showGift: androidx.compose.runtime.MutableState<Boolean>,
  private val giftTargetName: androidx.compose.runtime.MutableState<String>,
) : @Composable ColumnScope.() -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    // onBack is remembered, so recompositions pass the same lambda. It only hides the sheet, and
    // the target name is reread on each recomposition.
    GiftTipScreen(
      session = session,
      ledger = ledger,
      onBack = remember { { showGift.value = false } },
      targetUserName = giftTargetName.value,
      asPopup = true,
    )
  }
}
