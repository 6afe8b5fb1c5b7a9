/*
 * Verifies an entered SMS code for a phone number, logging in as a dev player first if there is no
 * session, and reports through shared Compose states. Success sets a confirmation, clears the
 * error and calls onBack; any failure becomes the error text.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class LoginSmsVerifier(
    private val session: SessionStore,
    private val code: MutableState<String>,
    private val digits: String,
    private val onBack: () -> Unit,
    private val smsMessage: MutableState<String>,
    private val error: MutableState<String>,
    private val submitting: MutableState<String>,
) {
    suspend fun run() {
        val result =
            try {
                if (!session.loggedIn) session.loginDev("player")
                val enteredCode = code.value.trim()
                val masked =
                    runCatching {
                            ApiClient.verifyPhoneSms(session.token, digits, enteredCode)
                        }
                        .map { json ->
                            session.applyUser(json)
                            // Falls back to the raw digits when the response has a blank masked
                            // phone.
                            json.optString("phone_masked").ifBlank { digits }
                        }
                        .getOrElse { cause ->
                            // The dev code binds the phone directly when SMS verification fails
                            if (enteredCode == "888888") {
                                val masked = ApiClient.bindDevPhone(session.token, digits)
                                session.updatePhoneMasked(masked)
                                masked
                            } else {
                                // Any other code rethrows the original verification failure, which
                                // becomes the error text below.
                                throw cause
                            }
                        }
                Result.success(masked)
            } catch (e: Throwable) {
                Result.failure(e)
            }
        result.onSuccess {
            smsMessage.value = "登录成功，手机号已绑定"
            error.value = ""
            onBack()
        }
        result.onFailure { error.value = it.message ?: "验证失败" }
        // Reset after either outcome, since every throwable is captured into result rather than
        // escaping.
        submitting.value = ""
    }
}
