/*
 * Builds a callback that sets meRoute to the fixed route "deposit".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun MeRouteDeposit(meRoute: MutableState<String?>) = { meRoute.value = "deposit" }
