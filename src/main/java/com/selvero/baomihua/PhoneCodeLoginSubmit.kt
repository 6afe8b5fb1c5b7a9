package com.selvero.baomihua

import androidx.compose.runtime.MutableState

/** Verify SMS code, bind phone, then exit the login stack. */
internal suspend fun phoneCodeLoginSubmit(
  session: SessionStore,
  code: MutableState<String>,
  digits: String,
  onBack: () -> Unit,
  smsMessage: MutableState<String>,
  error: MutableState<String>,
  submitting: MutableState<String>,
) {
  runCatching {
    if (!session.loggedIn) {
      session.loginDev("player")
    }
    val c = code.value.trim()
    runCatching {
      ApiClient.verifyPhoneSms(session.token, digits, c)
    }.map { u ->
      session.applyUser(u)
      u.optString("phone_masked").ifBlank { digits }
    }.getOrElse { err ->
      // With the dev code, a failed verification falls back to binding the phone directly.
      if (c == "888888") {
        val masked = ApiClient.bindDevPhone(session.token, digits)
        session.updatePhoneMasked(masked)
        masked
      } else {
        throw err
      }
    }
  }.onSuccess {
    smsMessage.value = "登录成功，手机号已绑定"; error.value = ""; onBack()
  }.onFailure { error.value = it.message ?: "验证失败" }
  submitting.value = ""
}
