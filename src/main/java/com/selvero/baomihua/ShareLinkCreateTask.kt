/*
 * Creates a share link pointing at one order's detail page, reports success or the error text in
 * the tip state, and resets the busy state before returning the URL or null.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShareLinkCreateTask(
    private val store: SessionStore,
    private val row: OrderRow,
    private val orderId: String,
    private val tipState: MutableState<String>,
    private val busyState: MutableState<String>,
) {
    /** Returns the created share URL, or null when creating it failed. */
    suspend fun run(): String? {
        val res = runCatching {
            // A blank or whitespace-only title is replaced by the default order name.
            val orderTitle = row.title.ifBlank { "豹米花订单" }
            ApiClient.createShare(store.token, orderTitle, "/pages/orders/detail?id=$orderId")
        }
        res.onSuccess { shareUrl ->
            tipState.value = if (shareUrl.isBlank()) "分享已创建" else "分享已创建: $shareUrl"
        }
        res.onFailure { e -> tipState.value = e.message ?: "分享失败" }
        busyState.value = ""
        return res.getOrNull()
    }
}
