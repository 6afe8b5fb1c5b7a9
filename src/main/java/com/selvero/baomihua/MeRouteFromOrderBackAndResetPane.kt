/*
 * Builds a callback that sets meRoute back to the route saved in orderBackRoute and resets
 * orderPane to 0.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * A blank saved route, such as "" or "  ", gives null, so meRoute is cleared instead.
 */
internal fun MeRouteFromOrderBackAndResetPane(
    orderBackRoute: MutableState<String>,
    meRoute: MutableState<String?>,
    orderPane: MutableIntState
) =
                                        {
                                          meRoute.value = orderBackRoute.value.takeIf { route -> route.isNotBlank() }
                                          orderPane.intValue = 0
                                        }
