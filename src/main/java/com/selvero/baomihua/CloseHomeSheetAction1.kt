package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

internal class CloseHomeSheetAction1(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : Function0<Unit> {
    /**
     * Same shape as the other close actions, so it can be passed wherever a zero-argument callback
     * is expected.
     */
    override fun invoke() {
        closeOrReturnHomeSheet(homeSheetReturn, homeSheet)
    }
}
