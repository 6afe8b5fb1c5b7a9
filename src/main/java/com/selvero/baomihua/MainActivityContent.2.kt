package com.selvero.baomihua

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.bg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MainActivityContent(
    private val activity: MainActivity,
    private val session: SessionStore,
    private val ledger: CurrencyLedger,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        val ctx = LocalContext.current
        val coroutineScope2 = rememberCoroutineScope()
        val updateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
        val pendingUpdate = remember { mutableStateOf<AppUpdateInfo?>(null) }
        val updateProgress = remember { mutableStateOf("") }
        // Keyed on Unit, so this runs once each time this content enters composition.
        LaunchedEffect(Unit) {
            startupEffect(ctx, updateInfo, pendingUpdate)
        }
        // Two dialog states are kept. If both are set at once, both dialogs are shown.
        val updateDialogInfo = updateInfo.value
        if (updateDialogInfo != null) {
            AlertDialog(
                onDismissRequest = dismissUpdateDialog,
                confirmButton = updateDialogConfirm(updateDialogInfo, coroutineScope2, updateProgress, ctx),
                title = updateDialogTitle(updateDialogInfo),
                text = updateDialogText(updateDialogInfo, updateProgress),
            )
        }
        val pendingInfo = pendingUpdate.value
        if (pendingInfo != null) {
            AlertDialog(
                onDismissRequest = dismissPendingUpdate(pendingUpdate),
                confirmButton = pendingUpdateConfirm(pendingInfo, coroutineScope2, updateProgress, ctx),
                dismissButton = pendingUpdateDismiss(pendingUpdate),
                title = pendingUpdateTitle(pendingInfo),
                text = pendingUpdateText(pendingInfo, updateProgress),
            )
        }
        // These use remember, not rememberSaveable, so they hold across recomposition but reset
        // when the activity is recreated.
        val tab = remember { mutableIntStateOf(0) }
        val subTab = remember { mutableIntStateOf(0) }
        val msgTab = remember { mutableIntStateOf(0) }
        val circleTab = remember { mutableIntStateOf(0) }
        val route = remember { mutableStateOf<String?>(null) }
        val targetId = remember { mutableStateOf("") }
        val orderPane = remember { mutableIntStateOf(0) }
        val orderSection = remember { mutableStateOf("orders") }
        val juryFrom = remember { mutableStateOf("") }
        val orderId = remember { mutableStateOf("") }
        val bossName = remember { mutableStateOf("") }
        val selProvider = remember { mutableStateOf<Any?>(null) }
        val clubName = remember { mutableStateOf("俱乐部") }
        val clubRole = remember { mutableStateOf("worker") }
        val clubRoleLabel = remember { mutableStateOf("陪玩师") }
        val editingServiceId = remember { mutableStateOf("") }
        val matchSheetOpen = remember { mutableStateOf(false) }
        val loginSheetOpen = remember { mutableStateOf(false) }
        val sheetRoute = remember { mutableStateOf<String?>(null) }
        val returnSheet = remember { mutableStateOf<String?>(null) }
        val publishServiceOpen = remember { mutableStateOf(false) }
        val publishRequestOpen = remember { mutableStateOf(false) }
        val giftSheetOpen = remember { mutableStateOf(false) }
        // Only the match sheet may rest half-open. All the other sheets go straight to full
        // height.
        val matchSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
        val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val routeSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val publishServiceSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val publishRequestSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val giftSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Keyed on qaTick, so every change to that counter cancels the running effect and starts a
        // new one. Bumping the tick is how a new QA route is applied while the screen is showing.
        LaunchedEffect(activity.qaTick.intValue) {
            qaTickEffect(
                activity,
                session,
                matchSheetOpen,
                route,
                giftSheetOpen,
                tab,
                subTab,
                sheetRoute,
                editingServiceId,
                publishServiceOpen,
                publishRequestOpen,
                loginSheetOpen,
                juryFrom,
                targetId,
                orderPane,
                circleTab,
                msgTab,
                bossName,
                ledger,
            )
        }
        // The tab index means different things per mode: 0–2 with the provider bar, 0–4 with the
        // client bar. labels and glyphs must stay the same length and order.
        val isProvider = session.appMode == AppMode.Provider
        val labels = if (isProvider) listOf("接单", "订单", "我的") else listOf("首页", "圈子", "发布", "消息", "我的")
        val glyphs = if (isProvider) {
            listOf(BmGlyph.Bolt, BmGlyph.List, BmGlyph.Person)
        } else {
            listOf(BmGlyph.Home, BmGlyph.CircleGrid, BmGlyph.PlusCircle, BmGlyph.Message, BmGlyph.Person)
        }
        Box(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                bottomBar = bottomNavBar(labels, tab, route, selProvider, glyphs),
                containerColor = Color.Transparent,
                contentWindowInsets = WindowInsets(0, 0, 0, 0),
                content = scaffoldContent(
                    session,
                    ledger,
                    isProvider,
                    route,
                    orderId,
                    targetId,
                    orderSection,
                    juryFrom,
                    orderPane,
                    clubRole,
                    clubRoleLabel,
                    loginSheetOpen,
                    bossName,
                    giftSheetOpen,
                    matchSheetOpen,
                    editingServiceId,
                    publishServiceOpen,
                    publishRequestOpen,
                    clubName,
                    tab,
                    selProvider,
                    activity,
                    subTab,
                    returnSheet,
                    sheetRoute,
                    circleTab,
                    msgTab,
                ),
            )
            // Each sheet is shown only while its flag is true. Dismissing a sheet works by
            // clearing that flag.
            if (matchSheetOpen.value) {
                ModalBottomSheet(
                    onDismissRequest = closeFirstSheet(matchSheetOpen),
                    sheetState = matchSheetState,
                    containerColor = bg,
                    content = firstSheetContent(session, matchSheetOpen),
                )
            }
            if (loginSheetOpen.value) {
                ModalBottomSheet(
                    onDismissRequest = closeSecondSheet(loginSheetOpen),
                    sheetState = loginSheetState,
                    containerColor = bg,
                    content = secondSheetContent(session, activity, loginSheetOpen),
                )
            }
            // A non-null sheetRoute opens the shared route sheet and names what it shows.
            val selected = sheetRoute.value
            if (selected != null) {
                ModalBottomSheet(
                    onDismissRequest = closeThirdSheet(sheetRoute, returnSheet),
                    sheetState = routeSheetState,
                    containerColor = bg,
                    content = thirdSheetContent(
                        selected,
                        returnSheet,
                        sheetRoute,
                        ledger,
                        session,
                        juryFrom,
                        route,
                    ),
                )
            }
            if (publishServiceOpen.value) {
                ModalBottomSheet(
                    onDismissRequest = closeFourthSheet(publishServiceOpen, editingServiceId),
                    sheetState = publishServiceSheetState,
                    containerColor = bg,
                    content = fourthSheetContent(session, editingServiceId, publishServiceOpen),
                )
            }
            if (publishRequestOpen.value) {
                ModalBottomSheet(
                    onDismissRequest = closeFifthSheet(publishRequestOpen),
                    sheetState = publishRequestSheetState,
                    containerColor = bg,
                    content = fifthSheetContent(session, publishRequestOpen),
                )
            }
            if (giftSheetOpen.value) {
                ModalBottomSheet(
                    onDismissRequest = closeSixthSheet(giftSheetOpen),
                    sheetState = giftSheetState,
                    containerColor = bg,
                    content = sixthSheetContent(session, ledger, giftSheetOpen, clubRoleLabel),
                )
            }
        }
    }
}

// Downloads and installs the update; on failure shows the error and opens the APK link instead.
internal fun startInAppUpdate(
    scope: CoroutineScope,
    updateProgress: MutableState<String>,
    ctx: Context,
    info: AppUpdateInfo,
) {
    scope.launch {
        // This text is shown until downloadProgress reports its first value.
        updateProgress.value = "准备下载…"
        runCatching {
            AppUpdate.downloadAndInstall(ctx, info, downloadProgress(updateProgress))
        }.onSuccess {
            // A successful run returns a String, and that String replaces the progress text as the
            // final status.
            updateProgress.value = it
        }.onFailure { e ->
            updateProgress.value = e.message ?: "更新失败"
            // If the download or install throws, the error text stays on screen and the APK link
            // is opened as a fallback. The user can still update by hand.
            AppUpdate.openApkUrl(ctx, info.apkUrl)
        }
    }
}

// Closes the current sheet and reopens the one it was opened from, if any.
internal fun closeOrReturnHomeSheet(returnSheet: MutableState<String?>, sheetRoute: MutableState<String?>) {
    val previous = returnSheet.value
    returnSheet.value = null
    // Order matters here. The old value is read before returnSheet is cleared, so the sheet this
    // one was opened from comes back. If nothing was recorded, sheetRoute becomes null and the
    // route sheet simply closes.
    sheetRoute.value = previous
}

// Jumps to the screen, tab or sheet named by a QA route, reading extra ids from the activity's intent.
internal fun applyQaRoute(
    activity: MainActivity,
    session: SessionStore,
    matchSheetOpen: MutableState<Boolean>,
    route: MutableState<String?>,
    giftSheetOpen: MutableState<Boolean>,
    tab: MutableIntState,
    subTab: MutableIntState,
    sheetRoute: MutableState<String?>,
    editingServiceId: MutableState<String>,
    publishServiceOpen: MutableState<Boolean>,
    publishRequestOpen: MutableState<Boolean>,
    loginSheetOpen: MutableState<Boolean>,
    juryFrom: MutableState<String>,
    targetId: MutableState<String>,
    orderPane: MutableIntState,
    circleTab: MutableIntState,
    msgTab: MutableIntState,
    qaRoute: String,
) {
    // A missing intent or a missing extra both become "", which makes ifBlank below fall back to a
    // default id.
    val qaServiceId = activity.intent?.getStringExtra("qa_service_id") ?: ""
    // This has no else branch, so an unrecognised route changes nothing.
    when (qaRoute) {
        "home" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            subTab.intValue = 0
            route.value = null
        }
        "rank" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            subTab.intValue = 3
            route.value = null
        }
        "大神", "masters" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            subTab.intValue = 1
            route.value = null
        }
        "tournament", "赛事" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            subTab.intValue = 2
            route.value = null
        }
        "评审", "jury" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            subTab.intValue = 4
            route.value = null
        }
        "activity", "活动" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            subTab.intValue = 5
            route.value = null
        }
        "loot", "daily", "coupons" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            subTab.intValue = 0
            sheetRoute.value = qaRoute
            route.value = null
        }
        "circle", "circlePost", "circlePosts", "circleVideo", "吃瓜", "circleHot", "circleGossip" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 1
            route.value = null
            // "circle" and "circleVideo" both land on sub-tab 0.
            circleTab.intValue = when (qaRoute) {
                "circlePost", "circlePosts" -> 1
                "吃瓜", "circleGossip" -> 2
                "circleHot" -> 3
                "circleVideo" -> 0
                else -> 0
            }
        }
        "publish" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 2
            route.value = null
        }
        "messages", "msg", "friends", "groups" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 3
            route.value = null
            // Plain "messages" or "msg" take their sub-tab from qa_msg_tab, which defaults to 0.
            msgTab.intValue = when (qaRoute) {
                "friends" -> 1
                "groups" -> 2
                else -> activity.intent?.getIntExtra("qa_msg_tab", 0) ?: 0
            }
        }
        "me" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 4
            route.value = null
        }
        "wallet" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 4
            route.value = "wallet"
        }
        "juryStack", "juryFromOrders" -> {
            // juryFrom records that the jury screen was entered from orders.
            session.switchAppMode(AppMode.Client)
            tab.intValue = 4
            juryFrom.value = "orders"
            route.value = "jury"
        }
        "gift" -> {
            session.switchAppMode(AppMode.Client)
            giftSheetOpen.value = true
            route.value = null
        }
        "match" -> {
            session.switchAppMode(AppMode.Client)
            matchSheetOpen.value = true
            route.value = null
        }
        "login", "loginSms", "loginSMS" -> {
            session.switchAppMode(AppMode.Client)
            loginSheetOpen.value = true
            route.value = null
        }
        "messagesCenter" -> {
            session.switchAppMode(AppMode.Client)
            route.value = "messagesCenter"
        }
        "provider", "jobsClub", "jobs:2" -> {
            // Provider mode has three bottom tabs, so tab 0 is the first provider tab, not home.
            session.switchAppMode(AppMode.Provider)
            tab.intValue = 0
            route.value = null
        }
        "publishService" -> {
            // The editing id is cleared so the publish sheet opens for a new service, not the last
            // one edited.
            session.switchAppMode(AppMode.Provider)
            tab.intValue = 0
            editingServiceId.value = ""
            publishServiceOpen.value = true
            route.value = null
        }
        "publishRequest" -> {
            session.switchAppMode(AppMode.Provider)
            tab.intValue = 0
            publishRequestOpen.value = true
            route.value = null
        }
        "orders", "orderCenter" -> {
            route.value = "orders"
        }
        "orderService", "service" -> {
            targetId.value = qaServiceId.ifBlank { "eggy-service-2" }
            route.value = "orderService"
        }
        "order", "orderDetail", "orderChat", "orderReview" -> {
            val qaOrderId = activity.intent?.getStringExtra("qa_order_id") ?: ""
            // The fixed id is used only when the intent gives no qa_order_id or a blank one.
            targetId.value = qaOrderId.ifBlank { "53cb190b4b4dd6ae3e2713acef29485c" }
            // orderChat and orderReview pin the pane. Other order routes read qa_order_pane, which
            // defaults to 0.
            orderPane.intValue = when (qaRoute) {
                "orderChat" -> 1
                "orderReview" -> 2
                else -> activity.intent?.getIntExtra("qa_order_pane", 0) ?: 0
            }
            route.value = "orderDetail"
        }
        "support", "membership", "onboard", "extras", "articles", "wishlist", "traits", "peiliao",
        "profile", "promote", "identity", "boss", "join", "mood", "room", "wish", "onboarding",
        "depositReview", "clubs", "dress", "plaza", "agreements", "rankWall", "depositCards",
        "dressBackpack", "blacklist", "woodpecker", "deposit", "appearance", "examiner", "subscriptions" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 4
            // "onboard" is an alias and is stored as "onboarding". All other names in this group
            // are used as the route unchanged.
            route.value = if (qaRoute == "onboard") "onboarding" else qaRoute
        }
    }
}
