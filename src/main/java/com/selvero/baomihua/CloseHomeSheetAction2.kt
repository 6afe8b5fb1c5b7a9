package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

internal class CloseHomeSheetAction2(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        closeOrReturnHomeSheet(homeSheetReturn, homeSheet)
    }
}
