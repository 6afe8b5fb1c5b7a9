/*
 * Function object that raises the showLogin flag to show the login UI.
 */
package com.selvero.baomihua

internal class ShowLoginAction(
  private val showLogin: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showLogin.value = true
  }
}
