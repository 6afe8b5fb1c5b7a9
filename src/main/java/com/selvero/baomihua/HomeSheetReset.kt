/*
 * Builds a callback that clears both homeSheet and homeSheetReturn to null in one call.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun HomeSheetReset(homeSheet: MutableState<String?>, homeSheetReturn: MutableState<String?>) = {
                  homeSheet.value = null
                  homeSheetReturn.value = null
                }
