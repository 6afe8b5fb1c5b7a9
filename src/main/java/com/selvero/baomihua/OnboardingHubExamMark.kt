/*
 * Writes one tip from the triple's first and third parts; the second part is not read.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

/** 记录考核官标记提示（Triple = 标题/描述/当前状态）。 */
internal class OnboardingHubExamMark(
    private val s: Triple<String, String, String>,
    private val tip: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        tip.value = "考核官已对「${s.first}」标记：${s.third}"
    }
}
