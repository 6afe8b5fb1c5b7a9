/*
 * Checks the SMS code and, on success, applies the returned user to the session. It then stores
 * the masked phone, falling back to the entered number when phone_masked is blank. busy is reset
 * after either outcome.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun verifyPhoneBind(
    session: SessionStore,
    phone: MutableState<String>,
    code: MutableState<String>,
    tip: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    runCatching { ApiClient.verifyPhoneSms(session.token, phone.value, code.value) }
        .onSuccess { j ->
            session.applyUser(j)
            val masked = j.optString("phone_masked").ifBlank { phone.value }
            session.updatePhoneMasked(masked)
            tip.value = "绑定成功 $masked"
        }
        .onFailure { tip.value = it.message ?: "校验失败" }
    busy.value = false
}
