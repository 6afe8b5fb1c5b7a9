/*
 * Builds a callback that stores the given service id in orderServiceId and sets meRoute to
 * "orderService".
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal fun OrderServiceSelect97(orderServiceId: MutableState<String>, meRoute: MutableState<String?>) =
                                        { serviceId: String ->
                                          orderServiceId.value = serviceId
                                          meRoute.value = "orderService"
                                        }
