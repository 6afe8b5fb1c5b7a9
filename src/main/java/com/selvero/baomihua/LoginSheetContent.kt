/*
 * Renders LoginScreen with the session, a callback that sets showLogin to false, and two options
 * read from the activity's intent.
 */
package com.selvero.baomihua

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class LoginSheetContent (private val session: SessionStore, private val activity: MainActivity, private val showLogin: MutableState<Boolean>) {
    @Composable
    operator fun ColumnScope.invoke() {
                // The qa_login_tab extra falls back to -1 when it is missing or the intent is
                // null. The SMS flag is true if qa_auto_sms is true or qa_route equals "loginSms"
                // or "loginSMS".
                LoginScreen(session, remember { { showLogin.value = false } }, activity.intent?.getIntExtra("qa_login_tab", -1) ?: -1, activity.intent?.getBooleanExtra("qa_auto_sms", false) == true || activity.intent?.getStringExtra("qa_route") == "loginSms" || activity.intent?.getStringExtra("qa_route") == "loginSMS")
              }
}
