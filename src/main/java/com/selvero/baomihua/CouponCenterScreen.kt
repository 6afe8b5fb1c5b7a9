/*
 * Lists operations coupons from ApiClient.listOpsCoupons and lets the user mark each one claimed.
 * The button handler only adds the id to the remembered claimed set and sets tip; it makes no
 * request, so the marks reset when the screen leaves composition. tip is shared by load errors and
 * claim confirmations, and the latest write wins. sheetBack set to true skips the BmSheetNav
 * header.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** 优惠券: the operations coupons; 领取 marks one claimed on this page and tells so. */
@Composable
internal fun CouponCenterScreen(onBack: () -> Unit, sheetBack: Boolean = false) {
    var coupons by remember { mutableStateOf<List<ApiClient.OpsCoupon>?>(null) }
    // Holds coupon ids; as a Set, claiming the same id twice adds nothing.
    var claimed by remember { mutableStateOf(emptySet<String>()) }
    var tip by remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        runCatching { ApiClient.listOpsCoupons() }
            .onSuccess { coupons = it }
            .onFailure { e -> coupons = emptyList(); tip = e.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        if (!sheetBack) BmSheetNav("优惠券", onBack, "返回")
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (tip.isNotBlank()) Text(tip, color = accent, fontSize = 13.sp)
            when {
                coupons == null -> Text("加载中…", color = muted)
                // The !! is reached only when the null branch above did not match, so it cannot
                // throw here.
                coupons!!.isEmpty() -> Text("暂无优惠券", color = muted)
            }
            // orEmpty draws no rows while loading.
            coupons.orEmpty().forEach { c ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(c.title, color = text, fontWeight = FontWeight.Bold)
                        if (c.rule.isNotBlank()) Text(c.rule, color = muted, fontSize = 12.sp)
                    }
                    // Recomputed per row on each recomposition, so after a claim that row's button
                    // disables and its label switches.
                    val done = c.id in claimed
                    // claimed is replaced with a new set rather than mutated, which is what lets
                    // Compose see the change and recompose.
                    Button(enabled = !done, onClick = { claimed = claimed + c.id; tip = "已领取「${c.title}」" }) {
                        Text(if (done) "已领取" else "领取")
                    }
                }
            }
        }
    }
}
