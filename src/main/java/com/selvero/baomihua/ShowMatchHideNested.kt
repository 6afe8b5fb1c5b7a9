/*
 * Builds a callback that also sets showMatch to false when invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun ShowMatchHideNested(showMatch: MutableState<Boolean>) = { showMatch.value = false }
