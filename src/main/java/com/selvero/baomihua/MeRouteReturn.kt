package com.selvero.baomihua

import androidx.compose.runtime.MutableState

// Goes back to the saved route; from the jury screen the next way back leads to orders.
internal fun MeRouteReturn(meReturnRoute: MutableState<String>, meRoute: MutableState<String?>) = {
                                          meRoute.value = meReturnRoute.value.takeIf { route -> route.isNotBlank() }
                                          meReturnRoute.value = if (meRoute.value == "jury") "orders" else ""
                                        }
