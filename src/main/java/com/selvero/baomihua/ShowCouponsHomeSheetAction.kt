/*
 * Opens the coupons home sheet.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class ShowCouponsHomeSheetAction(
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // A null return falls back to "daily"; a set one, such as "activity", is kept.
        homeSheetReturn.value = homeSheetReturn.value ?: "daily"
        homeSheet.value = "coupons"
    }
}
