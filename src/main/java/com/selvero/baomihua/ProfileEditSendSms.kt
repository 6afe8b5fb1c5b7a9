/*
 * Requests an SMS code for the entered phone, writes the result to smsTip, then clears smsBusy.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun profileEditSendSms(
    store: SessionStore, phone: MutableState<String>,
    smsTip: MutableState<String>, smsBusy: MutableState<Boolean>,
) {
    val r = runCatching { ApiClient.sendPhoneSms(store.token, phone.value) }
    r.onSuccess { s ->
        smsTip.value = if (s.demo) (s.message.ifBlank { "演示码已签发 888888" }) else (s.message.ifBlank { "验证码已发送" })
    }
    r.onFailure { e -> smsTip.value = e.message ?: "发送失败" }
    smsBusy.value = false
}
