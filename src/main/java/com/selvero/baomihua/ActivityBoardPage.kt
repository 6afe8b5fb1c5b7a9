package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.BmIconBadge
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.bmGlyphForRoute
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** A grid of route tiles (key to label), three to a row; a tap passes the key. */
@Composable
internal fun BmRouteGrid(tiles: List<Pair<String, String>>, onClick: (String) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        tiles.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { (key, label) ->
                    Column(
                        Modifier.weight(1f).clip(RoundedCornerShape(14.dp)).background(panel)
                            .clickable { onClick(key) }.padding(vertical = 12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        BmIconBadge(bmGlyphForRoute(key), size = 48.dp, iconSize = 28.dp)
                        Text(label, color = text, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                }
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * 活动中心: each tile passes its key to onSelectEvent (the route maps it to its "…FromActivity"
 * page, the sheet opens it as a sheet). The coupon banner calls onOpenCoupons; the sheet passes
 * none, so the banner shows only outside the sheet.
 */
@Composable
internal fun ActivityBoardPage(
    onSelectEvent: (String) -> Unit,
    onOpenCoupons: () -> Unit = ActivityBoardPageNoOp,
    onBack: () -> Unit,
    sheetBack: Boolean = false,
) {
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        if (!sheetBack) {
            BmSheetNav("活动中心", onBack, "返回")
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp).clip(RoundedCornerShape(14.dp)).background(panel).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BmIcon(BmGlyph.Coupon, size = 28.dp)
                Text("领券中心", color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f).padding(start = 10.dp))
                Button(onClick = onOpenCoupons) { Text("去领券") }
            }
        }
        BmRouteGrid(
            listOf("daily" to "签到任务", "loot" to "幸运宝箱", "tournament" to "赛事中心", "dress" to "装扮商城", "coupons" to "优惠券"),
            onSelectEvent,
        )
    }
}
