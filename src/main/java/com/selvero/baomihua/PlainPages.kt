/*
 * Gives pages that have no content of their own a common frame. PlainPage draws the nav bar with a
 * back action and then any extra content. Each screen here passes only its title, except the 啄木鸟
 * page, which adds a help link and a dialog.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg

// Pages that have nothing in the app beyond their route: a title and a back.

@Composable
private fun PlainPage(title: String, onBack: () -> Unit, content: @Composable () -> Unit = {}) {
    // Content is placed below the nav bar in the same column; the default draws nothing.
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav(title, onBack, "返回")
        content()
    }
}

@Composable
internal fun BossMessageScreen(onBack: () -> Unit) = PlainPage("老板留言", onBack)

/** 啄木鸟, with a help dialog that WoodpeckerHelpDismiss closes. */
@Composable
internal fun WoodpeckerScreen(onBack: () -> Unit) {
    // Starts hidden; the help link sets it, and WoodpeckerHelpDismiss receives it.
    val showHelp = remember { mutableStateOf(false) }
    PlainPage("啄木鸟", onBack) {
        Text("帮助", color = accent, modifier = Modifier.clickable { showHelp.value = true }.padding(16.dp))
    }
    if (showHelp.value) {
        // One dismiss handler serves both a tap outside the dialog and the confirm button.
        val dismiss = WoodpeckerHelpDismiss(showHelp)
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { TextButton(onClick = dismiss) { Text("知道了") } },
            title = { Text("啄木鸟帮助") },
        )
    }
}

@Composable
internal fun BlacklistSyncScreen(onBack: () -> Unit) = PlainPage("黑名单同步", onBack)

@Composable
internal fun MoodScreen(onBack: () -> Unit) = PlainPage("今日心情", onBack)

@Composable
internal fun TraitsScreen(onBack: () -> Unit) = PlainPage("性格标签", onBack)

@Composable
internal fun PromoteBoostScreen(onBack: () -> Unit) = PlainPage("推广加速", onBack)

@Composable
internal fun SubscriptionsScreen(onBack: () -> Unit) = PlainPage("我的订阅", onBack)
