package com.selvero.baomihua

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.panel2
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reloads the club page (with the token, so management data comes back); failures go to [tip]. */
internal fun reloadClubDetail(
    scope: CoroutineScope,
    tip: MutableState<String?>,
    clubId: String,
    store: SessionStore,
    detail: MutableState<ApiClient.ClubDetail?>,
) {
    scope.launch {
        runCatching { ApiClient.getClub(clubId, store.token) }
            .onSuccess { detail.value = it }
            .onFailure { e -> tip.value = e.message ?: "加载失败" }
    }
}

/** 俱乐部详情：封面与标志、简介、服务、成员、入会申请，主理人可审核申请。 */
@Composable
internal fun ClubDetailScreen(
    session: SessionStore,
    clubId: String,
    onBack: () -> Unit,
    onOpenService: (String) -> Unit = ClubDetailOpenServiceNoOp,
    onOpenMember: (String) -> Unit = ClubDetailOpenMemberNoOp,
    onOpenOrders: () -> Unit = ClubDetailOpenOrdersNoOp,
    onRequireLogin: () -> Unit = ClubDetailRequireLoginNoOp,
    onOpenWishlist: () -> Unit = ClubDetailOpenWishlistNoOp,
    onOpenDepositReview: (() -> Unit)? = null,
    onOpenSupport: ((clubName: String) -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    val detail = remember(clubId) { mutableStateOf<ApiClient.ClubDetail?>(null) }
    val tip = remember { mutableStateOf<String?>(null) }
    val note = remember { mutableStateOf("") }
    val joining = remember { mutableStateOf(false) }
    LaunchedEffect(clubId, session.token) { reloadClubDetail(scope, tip, clubId, session, detail) }

    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("俱乐部", onBack, "返回")
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            tip.value?.let { Text(it, color = if (detail.value == null) danger else accent, fontSize = 13.sp) }
            val d = detail.value
            if (d == null) {
                if (tip.value == null) Text("加载中…", color = muted)
            } else {
                Box(Modifier.fillMaxWidth().height(150.dp)) {
                    NetImage(d.coverUrl, "俱乐部封面", Modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)))
                    NetImage(d.avatarUrl, "俱乐部标志", Modifier.align(Alignment.BottomStart).padding(10.dp).size(56.dp).clip(RoundedCornerShape(50)))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(d.name, color = text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (d.verified) {
                        BmIcon(BmGlyph.CheckSeal, size = 16.dp, modifier = Modifier.padding(start = 6.dp))
                        Text("已认证", color = accent, fontSize = 12.sp)
                    }
                }
                Text(listOf("主理人 ${d.ownerName.ifBlank { "—" }}", "${d.memberCount} 名成员").joinToString(" · "), color = muted, fontSize = 13.sp)
                if (d.description.isNotBlank()) Text(d.description, color = text, fontSize = 14.sp)

                // Join block, by my membership status.
                ClubSection("加入俱乐部") {
                    when (d.myMembershipStatus) {
                        "active" -> Text("你已是本俱乐部成员", color = accent)
                        "pending", "applied" -> Text("入会申请审核中", color = muted)
                        else -> {
                            if (d.myMembershipStatus == "rejected") Text("入会申请未通过，可重新申请", color = danger, fontSize = 13.sp)
                            if (session.loggedIn) OutlinedTextField(note.value, { note.value = it }, Modifier.fillMaxWidth(), label = { Text("申请留言") })
                            ClubAction("加入", enabled = !joining.value) {
                                if (!session.loggedIn) onRequireLogin() else {
                                    joining.value = true
                                    scope.launch { joinClubFromDetail(session, clubId, note, tip, scope, detail, joining) }
                                }
                            }
                        }
                    }
                }

                if (d.canManage) ClubSection("入会审核${d.managementRole.takeIf { it.isNotBlank() }?.let { "（$it）" }.orEmpty()}") {
                    val pending = d.members.filter { it.status == "pending" || it.status == "applied" }
                    if (pending.isEmpty()) Text("暂无待审核申请", color = muted, fontSize = 13.sp)
                    pending.forEach { m ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(m.name, color = text, modifier = Modifier.weight(1f))
                            ClubAction("通过", enabled = !joining.value) {
                                joining.value = true
                                scope.launch { approveClubMember(session, clubId, m, tip, scope, detail, joining) }
                            }
                            ClubAction("拒绝", enabled = !joining.value) {
                                joining.value = true
                                scope.launch { rejectClubMember(session, clubId, m, tip, scope, detail, joining) }
                            }
                        }
                    }
                }

                ClubSection("俱乐部服务") {
                    if (d.services.isEmpty()) Text("暂无服务", color = muted, fontSize = 13.sp)
                    d.services.forEach { s ->
                        Row(Modifier.fillMaxWidth().clickable { onOpenService(s.id) }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(s.title, color = text, modifier = Modifier.weight(1f))
                            Text("${s.priceYuan}/${s.unit}", color = price)
                        }
                    }
                }

                ClubSection("成员") {
                    val members = d.members.filter { it.status != "pending" && it.status != "applied" && it.status != "rejected" }
                    if (members.isEmpty()) Text("暂无成员", color = muted, fontSize = 13.sp)
                    members.forEach { m ->
                        Row(Modifier.fillMaxWidth().clickable { onOpenMember(m.userId) }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            BmIcon(BmGlyph.Person, size = 18.dp, tint = muted, colorful = false)
                            Text(m.name, color = text, modifier = Modifier.weight(1f).padding(start = 6.dp))
                            if (m.role.isNotBlank()) Text(m.role, color = muted, fontSize = 12.sp)
                        }
                    }
                }

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ClubAction("我的订单", onClick = onOpenOrders)
                    ClubAction("心愿单", onClick = onOpenWishlist)
                    onOpenDepositReview?.let { ClubAction("保证金审核", onClick = it) }
                    onOpenSupport?.let { open -> ClubAction("联系客服") { open(d.name) } }
                }
            }
        }
    }
}

@Composable
private fun ClubSection(title: String, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().background(panel, RoundedCornerShape(14.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(title, color = text, fontWeight = FontWeight.Bold)
        content()
    }
}

@Composable
private fun ClubAction(label: String, enabled: Boolean = true, onClick: () -> Unit) {
    Text(
        label,
        color = if (enabled) accent else muted,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.clip(RoundedCornerShape(50)).background(panel2).clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
    )
}

/** A network image: fetched once per url; while missing or failed only the placeholder shows. */
@Composable
private fun NetImage(url: String, description: String, modifier: Modifier) {
    val bitmap by produceState<ImageBitmap?>(null, url) {
        value = if (url.isBlank()) null else runCatching {
            withContext(Dispatchers.IO) {
                URL(url).openConnection().apply { connectTimeout = 8000; readTimeout = 8000 }
                    .getInputStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
            }
        }.getOrNull()
    }
    Box(modifier.background(panel2).semantics { contentDescription = description }) {
        bitmap?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
    }
}
