/*
 * Builds a callback that sets showMatch to false when it is invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun ShowMatchHide(showMatch: MutableState<Boolean>) = { showMatch.value = false }
