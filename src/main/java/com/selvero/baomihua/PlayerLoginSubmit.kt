/*
 * Logs in as the fixed "player" dev account, going back on success and otherwise showing the
 * failure message.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

/** Player quick-login from the login page. */
internal suspend fun playerLoginSubmit(
  session: SessionStore,
  onBack: () -> Unit,
  error: MutableState<String>,
  submitting: MutableState<String>,
) {
  runCatching { session.loginDev("player") }
    .onSuccess { onBack() }
    .onFailure { error.value = it.message ?: "登录失败" }
  // Cleared after either outcome.
  submitting.value = ""
}
