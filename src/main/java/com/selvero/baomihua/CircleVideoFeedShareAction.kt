/*
 * Shares a slide's name and caption as plain text through the system chooser. If starting the
 * activity fails, the failure is caught and a toast message is set instead.
 */
package com.selvero.baomihua

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState

internal class CircleVideoFeedShareAction(
    private val column: ColumnScope,
    private val slide: CircleVideoSlide,
    private val context: Context,
    private val toast: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "豹米花圈子 · @${slide.name}：${slide.caption}")
        }
        // runCatching catches any exception from startActivity, such as when no activity can
        // handle the send intent.
        runCatching { context.startActivity(Intent.createChooser(send, "分享到")) }
            .onFailure { toast.value = "暂无可分享应用" }
    }
}
