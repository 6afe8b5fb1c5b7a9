/*
 * Builds a callback that resets meRoute to null when it is invoked.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun MeRouteClear95(meRoute: MutableState<String?>) = { meRoute.value = null }
