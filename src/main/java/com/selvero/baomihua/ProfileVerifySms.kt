/*
 * Verifies the SMS code for the entered phone, updates the store from the returned user and
 * reports the bound number in smsTip.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun profileVerifySms(
    store: SessionStore, phone: MutableState<String>, smsCode: MutableState<String>,
    smsTip: MutableState<String>, smsBusy: MutableState<Boolean>,
) {
    val r = runCatching { ApiClient.verifyPhoneSms(store.token, phone.value, smsCode.value) }
    r.onSuccess { u ->
        store.applyUser(u)
        // Fills phoneMasked only if it is still blank after applyUser, taking the response's
        // phone_masked or else the raw entered number.
        if (store.phoneMasked.isBlank()) {
            store.updatePhoneMasked(u.optString("phone_masked").ifBlank { phone.value })
        }
        smsTip.value = "已绑定 ${store.phoneMasked.ifBlank { phone.value }}"
    }
    r.onFailure { e -> smsTip.value = e.message ?: "校验失败" }
    smsBusy.value = false
}
