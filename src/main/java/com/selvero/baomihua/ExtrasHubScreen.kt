/*
 * Shows a title bar over a BmRouteGrid of eight route key and label pairs. A tapped tile passes
 * its key unchanged to onNavigate, which decides the destination.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvero.baomihua.ui.theme.bg

/** 更多功能: tiles for the extra pages; each passes its route key ("match" opens the match sheet). */
@Composable
internal fun ExtrasHubScreen(onBack: () -> Unit, onNavigate: (String) -> Unit) {
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("更多功能", onBack, "返回")
        // The list order is the tile order. Each key must be one that the caller's onNavigate
        // handles.
        BmRouteGrid(
            listOf(
                "match" to "快速匹配", "boss" to "老板留言", "woodpecker" to "啄木鸟",
                "blacklist" to "黑名单同步", "mood" to "今日心情", "traits" to "性格标签",
                "promote" to "推广加速", "subscriptions" to "我的订阅",
            ),
            onNavigate,
        )
    }
}
