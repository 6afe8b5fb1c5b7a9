/*
 * Lists up to 20 clubs fetched once from ApiClient.listClubs and turns a tap on a row into
 * onOpenClub with that club's id. clubs is null while loading. On failure it is set to an empty
 * list alongside tip, so the loading line goes away and the error shows instead of the empty
 * message. ClubBrowserRow draws each entry and is also used outside this screen.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** 俱乐部目录：名称、认证、简介和成员数，点一行打开俱乐部详情。 */
@Composable
internal fun ClubsBrowserScreen(onBack: () -> Unit, onOpenClub: (String) -> Unit) {
    var clubs by remember { mutableStateOf<List<ClubRow>?>(null) }
    var tip by remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        // Setting clubs to an empty list on failure is what ends the loading state; with only tip
        // set, the loading line would stay beside the error.
        runCatching { ApiClient.listClubs(20) }.onSuccess { clubs = it }.onFailure { tip = it.message ?: "加载失败"; clubs = emptyList() }
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("全部俱乐部", onBack, "返回")
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (tip.isNotBlank()) item { Text(tip, color = danger, fontSize = 13.sp) }
            val list = clubs
            // Null means the request has not finished. Empty with a blank tip means the server
            // returned no clubs. Empty with a tip shows only the error line.
            if (list == null) item { Text("加载中…", color = muted) }
            else if (list.isEmpty() && tip.isBlank()) item { Text("暂无俱乐部", color = muted) }
            // orEmpty makes this add nothing while loading, so the items call can sit outside the
            // branches above.
            items(list.orEmpty()) { c -> ClubBrowserRow(c) { onOpenClub(c.id) } }
        }
    }
}

/** One club line (also used by the plaza's featured clubs). */
@Composable
internal fun ClubBrowserRow(c: ClubRow, onClick: () -> Unit) {
    // clickable comes before the inner padding, so the whole panel, padding included, takes the
    // tap.
    Row(Modifier.fillMaxWidth().background(panel, RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        BmIcon(BmGlyph.ShieldHalf, size = 30.dp)
        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(c.name, color = text, fontWeight = FontWeight.Bold)
                // The seal is drawn only when verified is true, right after the name in the same
                // row.
                if (c.verified) BmIcon(BmGlyph.CheckSeal, size = 14.dp, modifier = Modifier.padding(start = 4.dp))
            }
            // Blank meta is skipped, and longer text is cut at two lines so rows stay compact.
            if (c.meta.isNotBlank()) Text(c.meta, color = muted, fontSize = 12.sp, maxLines = 2)
        }
        // memberCount is printed as is, pinned to the right by the weighted column beside it.
        Text("${c.memberCount} 成员", color = muted, fontSize = 12.sp)
    }
}
