/*
 * Asks the backend for a fresh viewing link for the evidence item currently held in state, then
 * publishes the new URL or an error message, and finally clears the refreshing flag.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class EvidenceLinkRefreshTask(
    private val store: SessionStore,
    private val orderId: String,
    private val evidenceIdState: MutableState<String>,
    private val evidenceUrlState: MutableState<String>,
    private val evidenceTipState: MutableState<String>,
    private val evidenceRefreshingState: MutableState<Boolean>,
) {
    suspend fun run() {
        val res = runCatching {
            ApiClient.refreshOrderEvidenceLink(
                store.token,
                orderId,
                evidenceIdState.value,
            )
        }
        res.onSuccess { url ->
            evidenceUrlState.value = url
            evidenceTipState.value = "临时查看链接已刷新（约 15 分钟有效）"
        }
        res.onFailure { e -> evidenceTipState.value = e.message ?: "刷新失败" }
        // Runs after either outcome, so a failed call never leaves the refreshing flag set.
        evidenceRefreshingState.value = false
    }
}
