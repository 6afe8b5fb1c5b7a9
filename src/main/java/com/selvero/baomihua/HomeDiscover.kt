/*
 * Builds the home page: six top tabs whose index is owned by the caller, over a body that shows
 * either the recommended feed or one board page. HomeFeed loads games, clubs, an announcement and
 * coupons once. It reloads the first service page whenever the game, category, sort or committed
 * search changes, and 加载更多 appends further pages. A page shorter than HOME_PAGE_SIZE marks the
 * end. MastersFeed lists online providers, and BmChip, DiscoverGridCard and homeCardModifier are
 * shared by the cards and filters.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.BmIconBadge
import com.selvero.baomihua.ui.theme.BmMatchFab
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.accentSoft
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.bmGlyphForRoute
import com.selvero.baomihua.ui.theme.danger
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.onAccent
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.panel2
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/**
 * Each position is the topTabIndex that HomeDiscover branches on; index 0, and any index with no
 * branch, shows the feed.
 */
private val homeTopTabs = listOf("推荐", "大神", "赛事", "排行", "评审", "活动")

/** Server sort keys of the feed; the chips below show them in the same order. */
private val homeSortValues = listOf("", "hot", "new", "price")
/**
 * Labels pair with homeSortValues by index; feedSortIndex 0 sends "" for 综合.
 */
private val homeSortLabels = listOf("综合", "热门", "最新", "价格")
/**
 * A page returning fewer than 12 rows marks the end of the feed.
 */
private const val HOME_PAGE_SIZE = 12

// Home tiles: marketplace keys handled by the caller (match sheet, publish tab, pages, home sheets).
// Labels differ from the top tabs and the sheet titles, so each text names one node.
private val homeTiles = listOf(
    "match" to "匹配", "publish" to "去发布", "plaza" to "广场", "clubs" to "俱乐部", "activity" to "活动专区",
    "daily" to "每日签到", "loot" to "开宝箱", "coupons" to "领券", "dress" to "装扮", "tournament" to "看赛事",
)

/** 首页：顶部六个分栏原地切换；推荐栏为服务流，其余栏展示对应的榜单页。 */
@Composable
fun HomeDiscover(
    topTabIndex: Int,
    onSwitchTopTab: (Int) -> Unit,
    onOpenPlayer: (String) -> Unit,
    onOpenOrder: (String) -> Unit,
    onOpenMarketplaceTab: (String) -> Unit,
    onOpenClub: (String) -> Unit = HomeDiscoverOpenClubNoOp,
    onLogin: () -> Unit,
    onNavigate: (String) -> Unit = HomeDiscoverNavigateNoOp,
) {
    // Under the tab row, the Box takes all remaining height through weight(1f).
    Column(Modifier.fillMaxSize().background(bg)) {
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // A tap only reports the index; the highlight moves when the caller passes the new
            // index back.
            homeTopTabs.forEachIndexed { i, label ->
                val on = i == topTabIndex
                Text(
                    label,
                    color = if (on) text else muted,
                    fontSize = if (on) 18.sp else 15.sp,
                    fontWeight = if (on) FontWeight.Bold else FontWeight.Normal,
                    modifier = Modifier.clickable { onSwitchTopTab(i) }.padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (topTabIndex) {
                // The empty-list link opens the same "match" key as the floating button.
                1 -> MastersFeed(onOpenPlayer = onOpenPlayer, onOpenMatch = { onOpenMarketplaceTab("match") })
                2 -> TournamentBoardPage(onBack = null, sheetBack = true)
                3 -> RankWallScreen(onBack = null)
                4 -> JuryBoardPage(onOpenPage = onNavigate, onBack = null)
                // Back from the activity board returns to tab 0.
                5 -> ActivityBoardPage(onSelectEvent = onOpenMarketplaceTab, onBack = { onSwitchTopTab(0) }, sheetBack = true)
                else -> {
                    HomeFeed(onOpenMarketplaceTab, onOpenClub, onOpenOrder = onOpenOrder, onOpenPlayer = onOpenPlayer)
                    // Drawn after the feed inside the same Box, so the button overlays the bottom
                    // end of the list.
                    BmMatchFab(Modifier.align(Alignment.BottomEnd).padding(16.dp).clickable { onOpenMarketplaceTab("match") })
                }
            }
        }
    }
}

/** 推荐栏：公告、入口、优惠券、俱乐部、游戏/分类/排序筛选、搜索和服务列表。 */
@Composable
private fun HomeFeed(
    onOpenMarketplaceTab: (String) -> Unit,
    onOpenClub: (String) -> Unit,
    onOpenOrder: (String) -> Unit = HomeFeedOpenOrderNoOp,
    onOpenPlayer: (String) -> Unit = HomeFeedOpenPlayerNoOp,
) {
    val scope = rememberCoroutineScope()
    var games by remember { mutableStateOf<List<GameItem>>(emptyList()) }
    var clubs by remember { mutableStateOf<List<ClubRow>>(emptyList()) }
    var coupons by remember { mutableStateOf<List<ApiClient.OpsCoupon>>(emptyList()) }
    var notice by remember { mutableStateOf<ApiClient.PublicContentSnap?>(null) }
    // selectedGameId, feedSortIndex and committedQuery are state holders handed to the loaders.
    // Their reads in the effect key below make each change reload.
    val selectedGameId = remember { mutableStateOf("") }
    var feedCategory by remember { mutableStateOf("") }
    val feedSortIndex = remember { mutableIntStateOf(0) }
    // draftQuery changes on every keystroke without reloading; only copying it into committedQuery
    // starts a search.
    var draftQuery by remember { mutableStateOf("") }
    val committedQuery = remember { mutableStateOf("") }
    val feedServices = remember { mutableStateOf<List<ServiceRow>>(emptyList()) }
    var endReached by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }
    var tip by remember { mutableStateOf("") }

    // Runs once, with each load in turn inside one coroutine. Failed game, notice and coupon loads
    // fall back to an empty list or null.
    LaunchedEffect(Unit) {
        games = runCatching { loadHomeGames() }.getOrElse { emptyList() }
        clubs = loadHomeClubs()
        notice = runCatching { homeActivityRailPublicContent() }.getOrNull()
        coupons = runCatching { homeActivityRailOpsCoupons() }.getOrElse { emptyList() }
    }
    // Any filter change reloads the first page.
    LaunchedEffect(selectedGameId.value, feedCategory, feedSortIndex.intValue, committedQuery.value) {
        loading = true
        runCatching {
            // The query is trimmed and a blank one becomes null, so "  " searches the same as no
            // query.
            loadHomeServices(homeSortValues, HOME_PAGE_SIZE, feedCategory, committedQuery.value.trim().ifBlank { null }, selectedGameId, feedSortIndex)
        }.onSuccess { feedServices.value = it; endReached = it.size < HOME_PAGE_SIZE; tip = "" }
            .onFailure { tip = it.message ?: "加载失败" }
        loading = false
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The banner shows only if the announcement is enabled and has a title or a body.
        notice?.takeIf { it.announcementEnabled && (it.announcementTitle.isNotBlank() || it.announcementBody.isNotBlank()) }?.let { n ->
            item {
                Row(homeCardModifier().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    BmIcon(BmGlyph.Megaphone, size = 22.dp)
                    Column(Modifier.padding(start = 10.dp)) {
                        Text(n.announcementTitle, color = text, fontWeight = FontWeight.Bold)
                        if (n.announcementBody.isNotBlank()) Text(n.announcementBody, color = muted, fontSize = 13.sp)
                    }
                }
            }
        }
        items(homeTiles.chunked(5)) { rowTiles ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                rowTiles.forEach { (key, label) -> DiscoverGridCard(label, bmGlyphForRoute(key), Modifier.weight(1f)) { onOpenMarketplaceTab(key) } }
            }
        }
        // The coupon row is hidden when there are none. Tapping any coupon opens the "coupons"
        // key, not that particular coupon.
        if (coupons.isNotEmpty()) item {
            Column {
                Text("好券推荐", color = text, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 6.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(coupons) { c ->
                        Column(Modifier.width(150.dp).background(accentSoft, RoundedCornerShape(12.dp)).clickable { onOpenMarketplaceTab("coupons") }.padding(10.dp)) {
                            Text(c.title, color = accent, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text(c.rule, color = muted, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
        item {
            Column {
                Row(Modifier.fillMaxWidth().padding(bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("热门俱乐部", color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    Text("全部", color = accent, fontSize = 13.sp, modifier = Modifier.clickable { onOpenMarketplaceTab("clubs") }.padding(4.dp))
                }
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(clubs) { c ->
                        Column(Modifier.width(130.dp).background(panel, RoundedCornerShape(12.dp)).clickable { onOpenClub(c.id) }.padding(10.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(c.name, color = text, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false))
                                if (c.verified) BmIcon(BmGlyph.CheckSeal, size = 14.dp)
                            }
                            Text("${c.memberCount} 成员", color = muted, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Picking a game, or 全部游戏, clears the category, because categories belong to one
                // game.
                item { BmChip("全部游戏", selectedGameId.value.isBlank()) { selectedGameId.value = ""; feedCategory = "" } }
                items(games) { g -> BmChip(g.name, g.id == selectedGameId.value) { selectedGameId.value = g.id; feedCategory = "" } }
            }
        }
        // Categories come only from the selected game. With no game selected nothing matches, so
        // the category row is hidden.
        val cats = games.firstOrNull { it.id == selectedGameId.value }?.categories.orEmpty()
        if (cats.isNotEmpty()) item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                item { BmChip("全部分类", feedCategory.isBlank()) { feedCategory = "" } }
                items(cats) { c -> BmChip(c, c == feedCategory) { feedCategory = c } }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                homeSortLabels.forEachIndexed { i, label -> BmChip(label, i == feedSortIndex.intValue) { feedSortIndex.intValue = i } }
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(draftQuery, { draftQuery = it }, Modifier.weight(1f), placeholder = { Text("搜索服务") }, singleLine = true)
                // 搜索 copies the draft into committedQuery. Committing the same text again leaves
                // the state unchanged, so it does not reload.
                Text("搜索", color = accent, fontWeight = FontWeight.Bold, modifier = Modifier.clickable { committedQuery.value = draftQuery }.padding(12.dp))
            }
        }
        if (tip.isNotBlank()) item { Text(tip, color = danger, fontSize = 13.sp) }
        // 暂无服务 needs no load running and no error, so a failed load shows only the error.
        if (!loading && feedServices.value.isEmpty() && tip.isBlank()) item { Text("暂无服务", color = muted) }
        items(feedServices.value) { s -> HomeServiceCard(s, onOpenOrder, onOpenPlayer) }
        // The footer appears only once some services are listed.
        if (feedServices.value.isNotEmpty()) item {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                if (endReached) Text("没有更多了", color = muted, fontSize = 13.sp)
                else Text("加载更多", color = accent, modifier = Modifier.clickable(enabled = !loading) {
                    loading = true
                    scope.launch {
                        runCatching {
                            loadMoreHomeServices(homeSortValues, HOME_PAGE_SIZE, feedCategory, feedServices, selectedGameId, committedQuery, feedSortIndex)
                        }.onSuccess { page -> feedServices.value = feedServices.value + page; endReached = page.size < HOME_PAGE_SIZE }
                            .onFailure { tip = it.message ?: "加载失败" }
                        loading = false
                    }
                }.padding(12.dp))
            }
        }
        // Padding of 40dp on each side makes an 80dp blank item at the end, so the last cards can
        // scroll above the floating match button.
        item { Spacer(Modifier.padding(40.dp)) }
    }
}

@Composable
private fun HomeServiceCard(s: ServiceRow, onOpenOrder: (String) -> Unit, onOpenPlayer: (String) -> Unit) {
    Column(homeCardModifier().clickable { onOpenOrder(s.id) }.padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(s.title, color = text, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            Text("${s.priceYuan}/${s.unit}", color = price, fontWeight = FontWeight.Bold)
        }
        Text(s.meta, color = muted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (s.tags.isNotEmpty()) Text(s.tags.joinToString(" · "), color = accent, fontSize = 12.sp)
        if (s.providerName.isNotBlank() || s.providerId.isNotBlank()) {
            // The player key falls back to providerName when providerId is blank, mirroring the
            // label fallback below.
            Row(Modifier.padding(top = 4.dp).clickable { onOpenPlayer(s.providerId.ifBlank { s.providerName }) }, verticalAlignment = Alignment.CenterVertically) {
                BmIcon(BmGlyph.Person, size = 16.dp, tint = muted, colorful = false)
                Text(s.providerName.ifBlank { s.providerId }, color = text, fontSize = 13.sp, modifier = Modifier.padding(start = 4.dp))
                if (s.clubVerified) BmIcon(BmGlyph.CheckSeal, size = 14.dp, modifier = Modifier.padding(start = 4.dp))
            }
        }
    }
}

@Composable
internal fun DiscoverGridCard(label: String, glyph: BmGlyph, modifier: Modifier = Modifier, onClick: () -> Unit = DiscoverGridCardNoOp) {
    Column(modifier.clickable(onClick = onClick).padding(vertical = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        BmIconBadge(glyph, size = 44.dp, iconSize = 26.dp)
        Text(label, color = text, fontSize = 12.sp, maxLines = 1)
    }
}

/** 大神栏：在线服务者列表，点一位打开其主页。 */
@Composable
internal fun MastersFeed(onOpenPlayer: (String) -> Unit, onOpenMatch: () -> Unit = MastersFeedNoOp) {
    // null means not loaded yet and shows 加载中. A failure sets an empty list, so the error, 暂无在线大神
    // and the match link all appear together.
    var rows by remember { mutableStateOf<List<ApiClient.OnlineProviderRow>?>(null) }
    var tip by remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        runCatching { ApiClient.listOnlineProviders() }.onSuccess { rows = it }.onFailure { tip = it.message ?: "加载失败"; rows = emptyList() }
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Text("在线大神", color = text, fontSize = 17.sp, fontWeight = FontWeight.Bold) }
        if (tip.isNotBlank()) item { Text(tip, color = danger, fontSize = 13.sp) }
        rows?.let { list ->
            if (list.isEmpty()) item {
                Column {
                    Text("暂无在线大神", color = muted)
                    Text("一键匹配", color = accent, modifier = Modifier.clickable(onClick = onOpenMatch).padding(vertical = 8.dp))
                }
            }
            items(list) { p ->
                Row(homeCardModifier().clickable { onOpenPlayer(p.userId.ifBlank { p.nickname }) }.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    BmIcon(BmGlyph.Person, size = 22.dp)
                    Text(p.nickname.ifBlank { p.userId }, color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f).padding(start = 8.dp))
                    // A blank or "idle" status shows 在线; any other status is shown as the server
                    // sent it.
                    Text(if (p.status.isBlank() || p.status == "idle") "在线" else p.status, color = accent, fontSize = 12.sp)
                }
            }
        } ?: item { Text("加载中…", color = muted) }
    }
}

/**
 * Carries no padding or click. Callers add clickable before padding, so the whole padded card
 * responds to taps.
 */
private fun homeCardModifier(): Modifier = Modifier.fillMaxWidth().background(panel, RoundedCornerShape(14.dp))

/** 选择用的小圆角标签。 */
@Composable
internal fun BmChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) rounds each corner by half the height, so the chip has fully round
    // ends.
    Text(
        label,
        color = if (selected) onAccent else text,
        fontSize = 13.sp,
        modifier = Modifier.background(if (selected) accent else panel2, RoundedCornerShape(50)).clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}
