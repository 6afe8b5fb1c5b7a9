package com.selvero.baomihua

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0

internal class ShowCouponsHomeSheetAction(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        // Keeps any return target already saved; only a null one becomes "daily".
        homeSheetReturn.value = homeSheetReturn.value ?: "daily"
        homeSheet.value = "coupons"
    }
}
