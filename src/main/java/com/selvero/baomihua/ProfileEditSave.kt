/*
 * Saves the trimmed nickname and bio through ApiClient with the session token, then reports the
 * outcome in tip.
 */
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
        // Stores what was sent, so text edited during the request stays unsaved.
        store.setProfileLocal(nick, bioTrim)
        tip.value = "已保存"
    }
    r.onFailure { e -> tip.value = e.message ?: "保存失败" }
    // Cleared after success and failure alike, because runCatching catches the request's exception
    // instead of letting it escape.
    busy.value = false
}
