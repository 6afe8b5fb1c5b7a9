/*
 * Builds a callback that sets meRoute to the fixed route "identity".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun MeRouteIdentity(meRoute: MutableState<String?>) = { meRoute.value = "identity" }
