package com.selvero.baomihua

import androidx.compose.runtime.MutableState

/** Log into a named dev character, then go back. */
internal suspend fun devAccountLoginSubmit(
  session: SessionStore,
  account: ApiClient.DevAccount,
  onBack: () -> Unit,
  error: MutableState<String>,
  submitting: MutableState<String>,
) {
  runCatching { session.loginDev(account.id) }
    .onSuccess { onBack() }
    .onFailure { error.value = it.message ?: "登录失败" }
  submitting.value = ""
}
