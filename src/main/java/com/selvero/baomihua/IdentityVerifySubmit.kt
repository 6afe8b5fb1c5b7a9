/*
 * Sends the trimmed name and ID number for verification, then stores the returned snapshot and a
 * status tip, or an error message, in Compose states.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

/** Submit identity to the real-name API and update completion state. */
internal suspend fun identityVerifySubmit(
  session: SessionStore,
  name: MutableState<String>,
  idcard: MutableState<String>,
  snap: MutableState<ApiClient.IdentitySnap?>,
  error: MutableState<String>,
  tip: MutableState<String>,
  busy: MutableState<Boolean>,
) {
  // On failure the previous snapshot is kept; on success the tip depends on whether it is
  // verified.
  runCatching {
    ApiClient.verifyIdentity(session.token, name.value.trim(), idcard.value.trim())
  }
    .onSuccess { s -> snap.value = s; error.value = ""; tip.value = if (s.verified) "核验通过" else "已提交，请查看状态" }
    .onFailure { tip.value = ""; error.value = it.message ?: "提交失败" }
  // Runs after either outcome, so busy always clears.
  busy.value = false
}
