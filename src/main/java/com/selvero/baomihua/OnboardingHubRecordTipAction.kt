/*
 * Shows a fixed confirmation message in the tip state; no request is sent.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class OnboardingHubRecordTipAction(
    private val tipState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        tipState.value = "已登记考核意向，正式环境将对接直播房间排期。"
    }
}
