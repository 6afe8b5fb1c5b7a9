/*
 * Requests an SMS code for the entered phone and reports the outcome in tip. A demo reply shows
 * its own message, or a fixed text if that message is blank.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun sendPhoneBindSms(
    session: SessionStore,
    phone: MutableState<String>,
    tip: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    runCatching { ApiClient.sendPhoneSms(session.token, phone.value) }
        .onSuccess { r ->
            tip.value =
                if (r.demo) r.message.ifBlank { "演示码已签发 888888" } else "验证码已发送"
        }
        .onFailure { tip.value = it.message ?: "发送失败" }
    busy.value = false
}
