/*
 * Builds a callback that passes homeSheetReturn and homeSheet, in that order, to
 * closeOrReturnHomeSheet.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun HomeSheetCloseOrReturn(homeSheetReturn: MutableState<String?>, homeSheet: MutableState<String?>) = {
                closeOrReturnHomeSheet(homeSheetReturn, homeSheet)
              }
