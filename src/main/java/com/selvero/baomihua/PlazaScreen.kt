/*
 * Shows the plaza page: a fixed grid of route tiles, four per row, followed by up to six featured
 * clubs loaded when the screen enters composition. Tiles report their route key through
 * onNavigate, and club rows report their id through onOpenClub. The screen itself does no
 * navigation.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.bmGlyphForRoute
import com.selvero.baomihua.ui.theme.text

// Route keys handled by the caller ("match" opens the match sheet, the rest are pages).
private val plazaTiles = listOf(
    "match" to "匹配", "clubs" to "俱乐部", "activity" to "活动", "rankWall" to "排行榜",
    "articles" to "文章", "peiliao" to "陪聊", "room" to "语音房", "jury" to "评审团",
)

/** 广场：各页面入口和精选俱乐部。 */
@Composable
internal fun PlazaScreen(onBack: () -> Unit, onNavigate: (String) -> Unit, onOpenClub: (String) -> Unit) {
    var clubs by remember { mutableStateOf<List<ClubRow>>(emptyList()) }
    // Keyed on Unit, so the list is loaded once per entry into composition and is not refreshed
    // while the screen stays shown.
    LaunchedEffect(Unit) { clubs = loadHomeClubs() }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("广场", onBack, "返回")
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // chunked(4) turns the eight tiles into two rows of four. Each tile takes weight 1f,
            // so a shorter last chunk would get wider tiles.
            items(plazaTiles.chunked(4)) { row ->
                Row(Modifier.fillMaxWidth()) {
                    row.forEach { (key, label) -> DiscoverGridCard(label, bmGlyphForRoute(key), Modifier.weight(1f)) { onNavigate(key) } }
                }
            }
            // The header is shown only once at least one club has loaded.
            if (clubs.isNotEmpty()) item { Text("精选俱乐部", color = text, fontWeight = FontWeight.Bold) }
            // Only the first six loaded clubs are listed.
            items(clubs.take(6)) { c -> ClubBrowserRow(c) { onOpenClub(c.id) } }
        }
    }
}
