/*
 * Fills a column-scoped sheet with GiftTipScreen in popup mode, addressed to the current gift
 * target name.
 */
package com.selvero.baomihua

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun ColumnScope.GiftTipSheetContent(
  session: SessionStore,
  ledger: CurrencyLedger,
  showGift: androidx.compose.runtime.MutableState<Boolean>,
  giftTargetName: androidx.compose.runtime.MutableState<String>,
) {
  GiftTipScreen(
      session = session,
      ledger = ledger,
      onBack = remember { { showGift.value = false } },
      targetUserName = giftTargetName.value,
      asPopup = true,
    )
}
