/*
 * Opens the publish-service UI for a service id, where a null id is turned into an empty string.
 */
package com.selvero.baomihua

internal class EditServiceAndShow(
  private val editingServiceId: androidx.compose.runtime.MutableState<String>,
  private val showPublishService: androidx.compose.runtime.MutableState<Boolean>,
) : (String?) -> Unit {
  override fun invoke(serviceItemId: String?) {
    // The empty string is the same value MeRouteHandler sets when it starts a new service from its
    // publishService route.
    editingServiceId.value = serviceItemId.orEmpty()
    showPublishService.value = true
  }
}
