/*
 * Adds a fixed draft session at the top of examSessions and sets a tip.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

/** 插入一条「新建直播考核」草稿并提示。 */
internal class OnboardingHubNewSession(
    private val examSessions: MutableState<List<Triple<String, String, String>>>,
    private val tip: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Assigns a new list so the state change is observed. Each call adds another identical
        // draft.
        examSessions.value =
            listOf(
                Triple("新建直播考核", "待排期 · 自建直播房间", "待评"),
            ) + examSessions.value
        tip.value = "已创建考核场次草稿，正式环境将对接直播房间。"
    }
}
