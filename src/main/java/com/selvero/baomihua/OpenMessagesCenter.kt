/*
 * Function object that shows the messagesCenter page by setting meRoute.
 */
package com.selvero.baomihua

internal class OpenMessagesCenter(
  private val meRoute: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    meRoute.value = "messagesCenter"
  }
}
