/*
 * Replaces whatever tip holds with one fixed message, so repeated calls change nothing more.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

/** 提示到「我的」去绑定手机号。 */
internal class OnboardingHubPhoneHint(
    private val tip: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        tip.value = "请到「我的 → 手机号」完成验证绑定"
    }
}
