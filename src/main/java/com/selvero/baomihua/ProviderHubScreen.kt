/*
 * Runs the provider's order hub: a header with an online/resting toggle, three sub-tabs (job hall,
 * my services, clubs), and a lazy list whose content follows the selected tab. ProviderHubScreen
 * creates all hub data as remembered states and passes them by reference to reloadProviderHub,
 * which refills them in a coroutine. The claim and pause helpers receive the same states plus a
 * per-row in-flight id. Reloads happen on entry, on every change of tab or game filter, on the
 * refresh link and on the presence toggle. An unverified provider who taps claim is sent to
 * onOpenIdentity instead.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Refills the hub: games, open jobs (game filter only when one is chosen), clubs, the provider's
 * services, and reports presence (online, or resting) through beatPresence. The first load moves to
 * the job hall when the provider has no services yet. Errors go to tip.
 */
internal fun reloadProviderHub(
    scope: CoroutineScope,
    store: SessionStore,
    tip: MutableState<String>,
    games: MutableState<List<GameItem>>,
    gameId: MutableState<String>,
    resting: MutableState<Boolean>,
    mine: MutableState<List<ServiceRow>>,
    tab: MutableIntState,
    jobs: MutableState<List<ApiClient.JobRow>>,
    clubs: MutableState<List<ClubRow>>,
    didAutoHall: MutableState<Boolean>,
) {
    // Returns before any request completes; the states change as each call finishes, so the UI
    // fills in step by step.
    scope.launch {
        // One runCatching wraps the whole sequence, so the first failing call skips the rest and
        // earlier assignments stay. For example, if listClubs fails, the new jobs are kept, mine
        // is unchanged, no presence is sent and didAutoHall is not set.
        runCatching {
            // Games are fetched only while the list is empty, so a non-empty result is reused by
            // every later reload and an empty result is fetched again next time.
            if (games.value.isEmpty()) games.value = ApiClient.bootstrapGames()
            // A blank gameId becomes a null filter (all games); at most 30 jobs are requested.
            jobs.value = ApiClient.listJobs(30, gameId.value.ifBlank { null })
            clubs.value = ApiClient.listClubs()
            // When logged out, services and presence are skipped and mine keeps whatever value it
            // had.
            if (store.loggedIn) {
                mine.value = ApiClient.listMyServices(store.token)
                // Presence mirrors resting: resting sends online=false with status "resting",
                // otherwise online=true with "idle".
                ApiClient.beatPresence(store.token, online = !resting.value, status = if (resting.value) "resting" else "idle")
            }
            // Reached only by a pass whose earlier calls all succeeded, and runs once per screen
            // because the flag is set first.
            if (!didAutoHall.value) {
                didAutoHall.value = true
                // Tab 0 is the job hall. This matters when the user switched tabs before the first
                // load finished, and changing tab re-keys the screen's LaunchedEffect, which
                // reloads once more.
                if (mine.value.isEmpty()) tab.intValue = 0
            }
        }.onFailure { tip.value = it.message ?: "加载失败" }
    }
}

/**
 * Labels by index: 0 job hall, 1 my services, and any other index falls to the clubs branch of the
 * when below.
 */
private val providerHubTabs = listOf("接单大厅", "我的服务", "俱乐部")

/**
 * Every callback defaults to a no-op. Passing isIdentityVerified = true seeds verified as true and
 * skips the identity status request.
 */
@Composable
internal fun ProviderHubScreen(
    session: SessionStore,
    onOpenMe: () -> Unit = ProviderHubEmptyAction,
    onOpenOrder: (String) -> Unit = ProviderHubOpenOrderNoOp,
    onOpenPublishService: (String) -> Unit = ProviderHubOpenPublishServiceNoOp,
    onOpenPublishRequest: () -> Unit = ProviderHubOpenPublishRequestNoOp,
    onOpenClub: (String) -> Unit = ProviderHubOpenClubNoOp,
    onOpenReviewOrder: (String) -> Unit = ProviderHubOpenReviewOrderNoOp,
    onOpenIdentity: () -> Unit = ProviderHubEmptyAction,
    isIdentityVerified: Boolean = false,
) {
    // Scope for reloads, claims and pauses; its coroutines are cancelled when the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    val tip = remember { mutableStateOf("") }
    val games = remember { mutableStateOf<List<GameItem>>(emptyList()) }
    val gameId = remember { mutableStateOf("") }
    val resting = remember { mutableStateOf(false) }
    val mine = remember { mutableStateOf<List<ServiceRow>>(emptyList()) }
    val tab = remember { mutableIntStateOf(0) }
    val jobs = remember { mutableStateOf<List<ApiClient.JobRow>>(emptyList()) }
    val clubs = remember { mutableStateOf<List<ClubRow>>(emptyList()) }
    val didAutoHall = remember { mutableStateOf(false) }
    // Id of the job being claimed, blank when none. It is non-blank for exactly one job at a time
    // because every claim button is disabled while it is set.
    val claiming = remember { mutableStateOf("") }
    // Same pattern as claiming, for the service being paused.
    val pausing = remember { mutableStateOf("") }
    // Seeded once from the parameter. Afterwards only the identity status call below updates it.
    val verified = remember { mutableStateOf(isIdentityVerified) }
    // Every reload call passes the same remembered states, so results land in the objects the list
    // reads.
    val reload = { reloadProviderHub(scope, session, tip, games, gameId, resting, mine, tab, jobs, clubs, didAutoHall) }
    // Re-checked whenever the token changes. Only a successful response updates verified; a
    // failure keeps the previous value and the banner stays.
    LaunchedEffect(session.token) {
        if (session.loggedIn && !isIdentityVerified) runCatching { ApiClient.identityStatus(session.token) }.onSuccess { verified.value = it.verified }
    }
    // Switching sub-tabs or the game filter reloads the hub.
    LaunchedEffect(tab.intValue, gameId.value) { reload() }
    Column(Modifier.fillMaxSize().background(bg)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("接单中心", color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            // resting is flipped before reload, so the presence beat inside the coroutine already
            // sends the new state.
            BmChip(if (resting.value) "休息中" else "在线", !resting.value) { resting.value = !resting.value; reload() }
            Text("刷新", color = accent, fontSize = 13.sp, modifier = Modifier.clickable { reload() })
            Text("个人中心", color = accent, fontSize = 13.sp, modifier = Modifier.clickable(onClick = onOpenMe))
        }
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip only sets tab; the reload comes from the LaunchedEffect keyed on
            // tab.intValue.
            providerHubTabs.forEachIndexed { i, label -> BmChip(label, i == tab.intValue) { tab.intValue = i } }
        }
        // Shown until verified becomes true, whether from the parameter or the status call.
        if (!verified.value) Row(Modifier.padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("未实名认证，接单前请先认证", color = muted, fontSize = 13.sp, modifier = Modifier.weight(1f))
            Text("去认证", color = accent, fontSize = 13.sp, modifier = Modifier.clickable(onClick = onOpenIdentity))
        }
        // The same tip line carries load errors and the messages from the claim and pause helpers.
        if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            when (tab.intValue) {
                0 -> {
                    item {
                        // Scrolls horizontally so any number of games fits. Choosing 全部 or a game
                        // changes gameId, which re-keys the effect and reloads the jobs with that
                        // filter.
                        Row(Modifier.horizontalScroll(rememberScrollState()).padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            BmChip("全部", gameId.value.isBlank()) { gameId.value = "" }
                            games.value.forEach { g -> BmChip(g.name, g.id == gameId.value) { gameId.value = g.id } }
                        }
                    }
                    item { Button(onClick = onOpenPublishRequest) { Text("发布需求") } }
                    // A placeholder shows when the list is empty, including before the first load
                    // returns.
                    if (jobs.value.isEmpty()) item { Text("暂无可接的需求", color = muted) }
                    items(jobs.value) { job ->
                        ProviderHubCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(job.title, color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                Text(job.amountYuan, color = price, fontWeight = FontWeight.Bold)
                            }
                            Text(job.game, color = muted, fontSize = 13.sp)
                            if (job.requirements.isNotBlank()) Text(job.requirements, color = text, fontSize = 13.sp)
                            // Unverified providers go to identity verification instead of
                            // claiming.
                            Button(onClick = {
                                if (!verified.value) onOpenIdentity() else {
                                    // Set before the launch so every claim button disables
                                    // immediately and this row shows the in-progress label.
                                    claiming.value = job.id
                                    // After the helper returns, success is recognised only by the
                                    // tip starting with the claimed-order prefix; any other tip
                                    // leaves the user on the hub.
                                    scope.launch {
                                        claimProviderHubJob(session, job, tip, scope, games, gameId, resting, mine, tab, jobs, clubs, didAutoHall, claiming)
                                        // The claimed job is the order: open its detail.
                                        if (tip.value.startsWith("已接单")) onOpenOrder(job.id)
                                    }
                                }
                            }, enabled = claiming.value.isBlank()) { Text(if (claiming.value == job.id) "接单中…" else "接单") }
                        }
                    }
                }
                1 -> {
                    // Passes an empty id here, and the row's id from the edit button below.
                    item { Button(onClick = { onOpenPublishService("") }) { Text("发布服务") } }
                    if (mine.value.isEmpty()) item { Text("还没有发布服务", color = muted) }
                    items(mine.value) { row ->
                        val paused = row.status == "paused"
                        ProviderHubCard {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(row.title, color = text, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                Text(row.priceYuan + " / " + row.unit, color = price)
                            }
                            // Only status "paused" counts as paused; any other status shows as
                            // taking orders and offers the pause button.
                            Text(if (paused) "已暂停" else "接单中", color = muted, fontSize = 13.sp)
                            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                Button(onClick = { onOpenPublishService(row.id) }) { Text("编辑") }
                                // Already-paused rows get no pause button. pausing disables every
                                // pause button while one request is in flight.
                                if (!paused) Button(onClick = {
                                    pausing.value = row.id
                                    scope.launch { pauseProviderHubService(session, row, tip, scope, games, gameId, resting, mine, tab, jobs, clubs, didAutoHall, pausing) }
                                }, enabled = pausing.value.isBlank()) { Text(if (pausing.value == row.id) "暂停中…" else "暂停") }
                            }
                        }
                    }
                }
                else -> {
                    if (clubs.value.isEmpty()) item { Text("暂无俱乐部", color = muted) }
                    items(clubs.value) { c ->
                        ProviderHubCard(Modifier.clickable { onOpenClub(c.id) }) {
                            Text(c.name, color = text, fontWeight = FontWeight.Bold)
                            // A blank meta falls back to the member count, e.g. memberCount 12
                            // shows "12 名成员".
                            Text(c.meta.ifBlank { "${c.memberCount} 名成员" }, color = muted, fontSize = 13.sp)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The caller's modifier comes first, so a clickable passed in covers the whole card, including its
 * background and padding.
 */
@Composable
private fun ProviderHubCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier.fillMaxWidth().background(panel, RoundedCornerShape(14.dp)).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp), content = content)
}
