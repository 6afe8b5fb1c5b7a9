/*
 * Opens one loot box with the stored session token, then shows the prize, syncs coins and selects
 * the first tab. Errors become the prize text, and the finally block always clears the drawing
 * flag.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.UUID

internal class LootBoxDraw(
    private val context: Context,
    private val ledger: CurrencyLedger,
    private val prize: MutableState<String>,
    private val tab: MutableIntState,
    private val drawing: MutableState<Boolean>,
) {
    suspend fun run() {
        try {
            try {
                val sessionToken = context.getSharedPreferences("baomihua", Context.MODE_PRIVATE).getString("token", "").orEmpty()
                check(sessionToken.isNotBlank()) { "请先登录" }
                // Each draw sends a fresh UUID-based key.
                val result = ApiClient.drawLoot(sessionToken, "loot-${UUID.randomUUID()}")
                prize.value = result.prize.ifBlank { "未知奖励" }
                // Cents are whole-divided, so 1250 becomes 12; diamonds are passed unchanged.
                ledger.syncFromWallet(ledger.diamonds, result.virtualCoinCents / 100)
                tab.intValue = 0
            } catch (e: Exception) {
                prize.value = e.message ?: "开启失败"
            }
        } finally {
            drawing.value = false
        }
    }
}
