/*
 * Records an examiner application locally: the button makes no request itself, but sets
 * session.examinerVerified and then calls onSubmitted. Both back and submit leave through the same
 * callback.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel

/** 考核官申请：提交后本账号记为考核官（SessionStore.examinerVerified），返回「我的」。 */
@Composable
internal fun ExaminerApplyScreen(session: SessionStore, onSubmitted: () -> Unit) {
    Column(Modifier.fillMaxSize().background(bg)) {
        // No back callback comes in, so back leaves the same way a submit does.
        BmSheetNav("考核官申请", onSubmitted, "返回")
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp).clip(RoundedCornerShape(14.dp)).background(panel).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // When logged out, the prompt shows and the submit button below is disabled.
            if (!session.loggedIn) Text("请先登录", color = muted)
            // The flag is set before onSubmitted, so whatever screen the callback opens already
            // reads it as true.
            Button(onClick = { session.examinerVerified = true; onSubmitted() }, enabled = session.loggedIn) { Text("提交申请") }
        }
    }
}
