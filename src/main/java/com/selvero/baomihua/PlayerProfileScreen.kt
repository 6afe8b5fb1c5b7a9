/*
 * Shows one provider's public profile. A LaunchedEffect keyed on providerId fetches
 * ApiClient.playerProfile and writes either the snapshot or an error message into two remembered
 * states, which the scrolling column reads on every recomposition. Until a snapshot arrives, the
 * body shows only a loading line or the error and stops there. Once loaded, it draws a header
 * card, gift and match buttons, the service list and the club list. Every tap only calls one of
 * the caller's callbacks, passing the display name or an id.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIconBadge
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.accentSoft
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text

/** 玩家主页：昵称、简介、服务者标识、服务与俱乐部，送礼物与约玩。 */
@Composable
internal fun PlayerProfileScreen(
    session: SessionStore,
    providerId: String,
    onBack: () -> Unit,
    onOpenGift: (String) -> Unit = PlayerProfileOpenGiftNoOp,
    onOpenService: (String) -> Unit = PlayerProfileOpenServiceNoOp,
    onOpenMatch: () -> Unit = PlayerProfileOpenMatchNoOp,
    onOpenClub: (String) -> Unit = PlayerProfileOpenClubNoOp,
) {
    // Keyed on providerId, so opening a different player resets the snapshot to null and shows the
    // loading state instead of the previous player's data.
    val snap = remember(providerId) { mutableStateOf<ApiClient.PlayerProfileSnap?>(null) }
    // Not keyed, so an error outlives a providerId change until the next fetch succeeds (which
    // clears it) or fails (which replaces it).
    val error = remember { mutableStateOf("") }
    // Runs again whenever providerId changes.
    LaunchedEffect(providerId) {
        // Any exception becomes the error text, and a message-less failure falls back to the
        // default load-failed string. A failure leaves an earlier snapshot in place.
        runCatching { ApiClient.playerProfile(providerId) }
            .onSuccess { snap.value = it; error.value = "" }.onFailure { error.value = it.message ?: "加载失败" }
    }
    // Shared card look for the header and every service and club row. Rows chain clickable and
    // padding after it, so the click lands on the whole rounded background.
    val row = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel)
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("玩家主页", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Read into a local once, so the null check below smart-casts s for the rest of the
            // block.
            val s = snap.value
            // Drawn before the null check, so a failed reload after an earlier success shows the
            // error above the old profile.
            if (error.value.isNotBlank()) Text(error.value, color = danger, fontSize = 13.sp)
            // With no data the column ends here. The loading text appears only when there is no
            // error, so a failed first load shows just the error line.
            if (s == null) {
                if (error.value.isBlank()) Text("加载中…", color = muted)
                return@Column
            }
            // A blank nickname falls back to the raw providerId. This same value is what the gift
            // button hands to onOpenGift.
            val name = s.nickname.ifBlank { providerId }
            Row(row.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                BmIconBadge(BmGlyph.Profile, size = 52.dp, iconSize = 30.dp)
                Column(Modifier.weight(1f).padding(start = 12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(name, color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        // The provider badge appears only when providerEnabled is true.
                        if (s.providerEnabled) Text("陪玩师", color = accent, fontSize = 11.sp,
                            modifier = Modifier.padding(start = 8.dp).clip(RoundedCornerShape(8.dp)).background(accentSoft).padding(horizontal = 6.dp, vertical = 2.dp))
                    }
                    // A blank bio is omitted rather than leaving an empty line.
                    if (s.bio.isNotBlank()) Text(s.bio, color = muted, fontSize = 13.sp)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Gift passes the displayed name, not the id, while match passes nothing.
                Button(onClick = { onOpenGift(name) }, Modifier.weight(1f)) { Text("送礼物") }
                OutlinedButton(onClick = onOpenMatch, Modifier.weight(1f)) { Text("约玩") }
            }
            Text("TA 的服务", color = text, fontWeight = FontWeight.Bold)
            // The placeholder and the loop below are independent checks: an empty list renders
            // only the placeholder, a non-empty one only the rows.
            if (s.services.isEmpty()) Text("暂无服务", color = muted, fontSize = 13.sp)
            s.services.forEach { sv ->
                Row(row.clickable { onOpenService(sv.id) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(sv.title, color = text)
                        Text(sv.meta, color = muted, fontSize = 12.sp)
                    }
                    // Price and unit are joined as given; for example, priceYuan "30" and unit "局"
                    // display as "30/局".
                    Text("${sv.priceYuan}/${sv.unit}", color = price, fontWeight = FontWeight.Bold)
                }
            }
            Text("所在俱乐部", color = text, fontWeight = FontWeight.Bold)
            // The same empty-or-rows pattern as the services section, with club ids going to
            // onOpenClub.
            if (s.clubs.isEmpty()) Text("暂无俱乐部", color = muted, fontSize = 13.sp)
            s.clubs.forEach { c ->
                Row(row.clickable { onOpenClub(c.id) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        // Verified clubs get " ✓" appended to the name.
                        Text(c.name + if (c.verified) " ✓" else "", color = text)
                        Text(c.meta, color = muted, fontSize = 12.sp)
                    }
                    Text("成员 ${c.memberCount}", color = muted, fontSize = 12.sp)
                }
            }
        }
    }
}
