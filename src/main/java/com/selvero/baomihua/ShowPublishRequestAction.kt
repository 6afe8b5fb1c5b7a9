/*
 * Function object that raises the showPublishRequest flag to show the publish-request UI.
 */
package com.selvero.baomihua

internal class ShowPublishRequestAction(
  private val showPublishRequest: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showPublishRequest.value = true
  }
}
