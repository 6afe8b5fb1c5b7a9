package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DepositSubmitAction(
    private val scope: CoroutineScope,
    private val depositYuanState: MutableState<String>,
    private val tipState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val store: SessionStore,
) : () -> Unit {
    override fun invoke() {
        // Unparsable input falls back to a default deposit of 200 yuan
        val yuan = depositYuanState.value.toDoubleOrNull() ?: 200.0
        // Zero and negative amounts stop here, before busy is set, so busy is not left true.
        if (yuan <= 0) {
            tipState.value = "请输入有效金额"
            return
        }
        busyState.value = true
        scope.launch {
            // Rounds to the nearest fen, absorbing floating-point error: 19.99 yuan is sent as 1999.
            val res = runCatching {
                // Amount is sent in fen (1/100 yuan)
                ApiClient.createWalletTopup(store.token, Math.round(yuan * 100).toInt(), "deposit")
            }
            res.onSuccess { out ->
                runCatching { store.refreshWallet() }
                tipState.value = "保证金充值已提交 · $out · ¥${String.format("%.2f", yuan)}"
            }
            res.onFailure { e -> tipState.value = e.message ?: "缴纳失败" }
            // Cleared after either outcome.
            busyState.value = false
        }
    }
}
