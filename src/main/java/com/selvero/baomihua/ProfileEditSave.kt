package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal suspend fun profileEditSave(
    store: SessionStore, nickname: MutableState<String>, bio: MutableState<String>,
    tip: MutableState<String>, busy: MutableState<Boolean>,
) {
    val nick = nickname.value.trim()
    val bioTrim = bio.value.trim()
    val r = runCatching { ApiClient.updateProfile(store.token, nick, bioTrim) }
    r.onSuccess {
        store.applyUser(it)
        // Re-reads the fields on success, so text edited during the request is stored locally
        // instead of what was sent.
        store.setProfileLocal(nickname.value.trim(), bio.value.trim())
        tip.value = "已保存"
    }
    r.onFailure { e -> tip.value = e.message ?: "保存失败" }
    busy.value = false
}
