/*
 * Lists up to 30 services in the 陪聊 category and lets the user open one by passing its id to
 * onViewPal. A one-time LaunchedEffect loads them into services. There, null means still loading,
 * and an empty list means either no services or a failed load. tip holds the error text.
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
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text

/** 陪聊: services of the 陪聊 category; 查看 opens one's order page (onViewPal gets the service id). */
@Composable
internal fun PeiLiaoScreen(session: SessionStore, onBack: () -> Unit, onViewPal: (String) -> Unit) {
    // Null marks a load that has not finished, distinct from an empty result.
    var services by remember { mutableStateOf<List<ServiceRow>?>(null) }
    var tip by remember { mutableStateOf("") }
    // Keyed on Unit, so it loads once per entry into composition, and the screen offers no reload.
    LaunchedEffect(Unit) {
        // On failure the list is set to empty and tip is filled, so the loading text does not stay
        // after an error.
        runCatching { ApiClient.listServices(limit = 30, category = "陪聊") }
            .onSuccess { services = it }
            .onFailure { e -> services = emptyList(); tip = e.message ?: "加载失败" }
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("陪聊", onBack, "返回")
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Branch order matters: an error shows before the loading and empty texts. The !!
            // below cannot throw, because the null case is taken by the branch before it.
            when {
                tip.isNotBlank() -> Text(tip, color = muted)
                services == null -> Text("加载中…", color = muted)
                services!!.isEmpty() -> Text("暂无陪聊服务", color = muted)
            }
            // orEmpty draws no rows while services is still null.
            services.orEmpty().forEach { s ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(s.title, color = text, fontWeight = FontWeight.Bold)
                        // A blank provider name falls back to the meta text.
                        Text(s.providerName.ifBlank { s.meta }, color = muted, fontSize = 12.sp)
                        // Price and unit are joined with a slash; for example, priceYuan 30 and
                        // unit 局 give 30/局.
                        Text("${s.priceYuan}/${s.unit}", color = price, fontSize = 13.sp)
                    }
                    Button(onClick = { onViewPal(s.id) }) { Text("查看") }
                }
            }
        }
    }
}
