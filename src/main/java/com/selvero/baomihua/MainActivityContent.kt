/*
 * Builds the app's single-activity Compose UI. AppContent owns every navigation, tab and sheet
 * flag as remembered state, shows the update dialogs, hosts a Scaffold whose bottom bar comes from
 * bottomNavBar, and layers modal sheets over it. MainActivityContent receives those same state
 * objects. On each composition it picks a sub-page from the meRoute string, or else the tab page
 * for the current mode. Its callbacks navigate by writing the ids the next page reads together
 * with meRoute. applyQaRoute maps a named QA route onto those states, startInAppUpdate and
 * closeOrReturnHomeSheet serve the dialogs and the route sheet, and MainActivityStates wraps
 * single-state setters.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scaffold 内容区：meRoute 命中二级页面时显示该页，否则按底部 tab 显示主页面（providerMode 下为服务者页面）。
 * 捕获的状态以 State 引用传入，写入直接写回原状态。
 */
internal class MainActivityContent(
    private val session: SessionStore,
    private val ledger: CurrencyLedger,
    private val providerMode: Boolean,
    private val meRoute: MutableState<String?>,
    private val orderStatusFilter: MutableState<String>,
    private val orderServiceId: MutableState<String>,
    private val orderBackRoute: MutableState<String>,
    private val orderBackServiceId: MutableState<String>,
    private val meReturnRoute: MutableState<String>,
    private val orderPane: MutableIntState,
    private val playerProviderId: MutableState<String>,
    private val giftTargetName: MutableState<String>,
    private val showLogin: MutableState<Boolean>,
    private val clubId: MutableState<String>,
    private val showGift: MutableState<Boolean>,
    private val showMatch: MutableState<Boolean>,
    private val editingServiceId: MutableState<String>,
    private val showPublishService: MutableState<Boolean>,
    private val showPublishRequest: MutableState<Boolean>,
    private val clubName: MutableState<String>,
    private val tab: MutableIntState,
    private val providerClubId: MutableState<String?>,
    private val activity: MainActivity,
    private val homeTop: MutableIntState,
    private val homeSheetReturn: MutableState<String?>,
    private val homeSheet: MutableState<String?>,
    private val circleTab: MutableIntState,
    private val msgTab: MutableIntState
) {
    /**
     * As an operator, invoke lets AppContent build this object and call it at once with the
     * Scaffold padding. AppContent builds a new instance each time the content lambda recomposes,
     * so the class keeps no state of its own, only references to AppContent's states.
     */
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Modifier order matters here. The Scaffold padding (only the bottom bar, since AppContent
        // zeroes the content insets) is applied first, then the status-bar inset, and the
        // background is painted inside both. Moving background earlier would paint under the bars
        // too.
        Box(modifier = Modifier.fillMaxSize().padding(pad).statusBarsPadding().background(bg), contentAlignment = Alignment.TopStart) {
            // Reading meRoute here subscribes this composition to it, so every route write swaps
            // the whole content. Writing "me" is how a sub-page returns to the tab pages.
            // No back stack is kept, so return targets live in meReturnRoute, orderBackRoute or
            // "…FromActivity" route names. Any key not listed, including "me", blank and the back
            // routes "home", "provider_home" and "provider_in", falls through to the tab pages. In
            // the backpack, a return route that is blank or "me" goes back to "dress". Daily coins
            // use integer division: 250 cents shows 2.
            when (meRoute.value) {
                "boss" -> BossMessageScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "woodpecker" -> WoodpeckerScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "blacklist" -> BlacklistSyncScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "identity" -> IdentityVerifyScreen(session, onBack = { meRoute.value = "me" })
                "examiner" -> ExaminerApplyScreen(session, onSubmitted = ApplyMeReturnRouteAfterExam(meReturnRoute, meRoute))
                "messagesCenter" -> MessagesCenterScreen(session, onBack = { meRoute.value = "me" })
                "appearance" -> ThemeAppearanceScreen(onBack = { meRoute.value = "me" })
                "wish", "wishlist" -> WishListScreen(session,
                    onOpenService = { id -> orderBackRoute.value = "wishlist"; orderServiceId.value = id; meRoute.value = "orderService" },
                    onOpenPlayer = { id -> playerProviderId.value = id; giftTargetName.value = ""; meRoute.value = "player" },
                    onRequireLogin = { showLogin.value = true; },
                    onBack = { meRoute.value = "me" })
                "phone" -> ProfileEditScreen(session, onBack = { meRoute.value = "me" }, onOpenAppearance = { meRoute.value = "appearance" })
                "club" -> ClubDetailScreen(session, clubId.value.ifBlank { "wild" },
                    onBack = { meRoute.value = "me" },
                    onOpenService = { id -> orderServiceId.value = id; meRoute.value = "orderService" },
                    onOpenMember = { id -> playerProviderId.value = id; giftTargetName.value = ""; meRoute.value = "player" },
                    onOpenOrders = { meReturnRoute.value = "club"; meRoute.value = "orders" },
                    onRequireLogin = { showLogin.value = true },
                    onOpenWishlist = { meRoute.value = "wishlist" },
                    onOpenDepositReview = OpenDepositReviewFromClub(meReturnRoute, meRoute),
                    onOpenSupport = { name -> clubName.value = name; OpenClubSupport(meRoute)() })
                "plaza" -> PlazaScreen(
                    onBack = { meRoute.value = "me" },
                    onNavigate = { target -> if (target == "match") { showMatch.value = true } else { meRoute.value = target } },
                    onOpenClub = { id -> clubId.value = id; meRoute.value = "club" },
                )
                "profile" -> ProfileEditScreen(session, onBack = { meRoute.value = "me" }, onOpenAppearance = { meRoute.value = "appearance" })
                "orders" -> OrderCenterScreen(session,
                    onBack = { ApplyMeReturnRouteFromOrders(meReturnRoute, meRoute)(); orderStatusFilter.value = "" },
                    onOpenOrder = { id -> orderBackRoute.value = "orders"; orderServiceId.value = id; meRoute.value = "orderDetail" },
                    onOpenPage = { route -> meReturnRoute.value = "orders"; meRoute.value = route },
                    statusFilter = orderStatusFilter.value)
                "orderDetail" -> OrderDetailScreen(session, orderServiceId.value,
                    onBack = { orderPane.intValue = 0; if (orderBackRoute.value == "orderService") orderServiceId.value = orderBackServiceId.value; meRoute.value = orderBackRoute.value.ifBlank { "orders" } }, orderPane = orderPane.intValue)
                "membership" -> MembershipScreen(session, onBack = { meRoute.value = "me" })
                "wallet" -> WalletScreen(session, onBack = { meRoute.value = "me" },
                    onOpenDeposit = { meReturnRoute.value = "wallet"; meRoute.value = "depositReview" })
                "depositReview" -> DepositReviewScreen(session, clubId.value.ifBlank { "shanhai" }, onBack = { meRoute.value = meReturnRoute.value.ifBlank { "wallet" } })
                "support" -> SupportScreen(onBack = { meRoute.value = "me" })
                "orderService" -> {
                    // orderServiceId holds a service id on "orderService" and an order id on
                    // "orderDetail". Opening an order from this screen overwrites it with the
                    // order id and keeps the service id in orderBackServiceId for the way back.
                    val svc = orderServiceId.value
                    // svc is read once per composition, so onOpenOrder stores the service id shown
                    // right now in orderBackServiceId before orderServiceId is replaced by the
                    // order id. OrderDetailScreen's back then restores it when orderBackRoute is
                    // "orderService".
                    ServiceOrderScreen(session, ledger, svc,
                        onBack = { meRoute.value = "me" },
                        onRequireLogin = { showLogin.value = true },
                        onOpenProvider = { id -> playerProviderId.value = id; giftTargetName.value = ""; meRoute.value = "player" },
                        onOpenOrder = { id -> orderBackRoute.value = "orderService"; orderBackServiceId.value = svc; orderServiceId.value = id; meRoute.value = "orderDetail" })
                }
                "provider" -> ProviderHubScreen(session,
                    onOpenMe = { meRoute.value = "me" },
                    onOpenOrder = { id -> orderBackRoute.value = "provider"; orderServiceId.value = id; meRoute.value = "orderDetail" },
                    onOpenPublishService = { editingServiceId.value = it; showPublishService.value = true },
                    onOpenPublishRequest = { showPublishRequest.value = true },
                    onOpenClub = { id -> clubId.value = id; meRoute.value = "club" },
                    onOpenReviewOrder = { orderServiceId.value = it; meRoute.value = "orderDetail" },
                    onOpenIdentity = { meRoute.value = "identity" })
                "player" -> {
                    // A blank id falls back to "worker". MePage's "player" key writes "" on
                    // purpose, so that key shows this profile. AppContent's initial value is also
                    // "worker".
                    val pid = playerProviderId.value.ifBlank { "worker" }
                    // onOpenGift stores the name the gift sheet shows, then raises showGift. The
                    // sheet itself is composed by AppContent over this content, so meRoute stays
                    // "player" beneath it.
                    PlayerProfileScreen(session, pid, onBack = { meRoute.value = "me" },
                        onOpenGift = { name -> giftTargetName.value = name; showGift.value = true },
                        onOpenService = { id -> orderServiceId.value = id; meRoute.value = "orderService" },
                        onOpenMatch = { showMatch.value = true },
                        onOpenClub = { id -> clubId.value = id; meRoute.value = "club" })
                }
                "room" -> MyRoomScreen(onBack = { meRoute.value = "me" })
                "mood" -> MoodScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "traits" -> TraitsScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "peiliao" -> PeiLiaoScreen(session, onBack = { meRoute.value = "me" }, onViewPal = { id -> orderServiceId.value = id; meRoute.value = "orderService" })
                "coupons" -> CouponCenterScreen(onBack = { meRoute.value = "me" })
                "subscriptions" -> SubscriptionsScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "deposit" -> DepositLedgerScreen(session, onBack = { meRoute.value = "me" })
                "depositCards" -> DepositCardsScreen(onBack = { meRoute.value = "me" })
                "articles" -> ArticlesScreen(onBack = { meRoute.value = "me" })
                "clubs" -> ClubsBrowserScreen(
                    onBack = { meRoute.value = "me" },
                    onOpenClub = { id -> clubId.value = id; meRoute.value = "club" },
                )
                "agreements" -> AgreementsScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "promote" -> PromoteBoostScreen(onBack = ReturnToMeRoute(meReturnRoute, meRoute))
                "clubSupport" -> ClubSupportScreen(clubName = clubName.value.ifBlank { "俱乐部" }, onBack = ReturnToClub(meRoute))
                "jury" -> JuryBoardPage(
                    onOpenPage = { route ->
                        meReturnRoute.value = "jury"
                        meRoute.value = route
                    },
                    onBack = { meRoute.value = meReturnRoute.value.ifBlank { "me" } },
                )
                "onboarding" -> OnboardingHubScreen(session,
                    onOpenExaminer = { meReturnRoute.value = "onboarding"; meRoute.value = "examiner" },
                    onOpenJoin = { meRoute.value = "join" },
                    onBack = { meRoute.value = "me" })
                "daily" -> DailyTaskScreen(onBack = { meRoute.value = "me" }, ledger = ledger, userCoins = session.virtualCoinCents / 100, onOpenMorePerks = { meRoute.value = "loot" })
                "dress" -> DressShopScreen(
                    onNavigateToMyDress = { meReturnRoute.value = "dress"; meRoute.value = "dressBackpack" },
                    onBack = { meReturnRoute.value = "me"; meRoute.value = "me" },
                )
                "dressBackpack" -> DressBackpackScreen(session, onBack = { meRoute.value = meReturnRoute.value.ifBlank { "me" }.let { if (it == "me") "dress" else it } })
                "loot" -> LootBoxScreen(ledger, onBack = { meRoute.value = "me" })
                "rankWall" -> RankWallScreen(onBack = { meRoute.value = "me" })
                "join" -> PlatformJoinScreen(session, onBack = OnboardingRoute(meRoute), onSubmitted = { meRoute.value = "me" })
                "activity" -> ActivityBoardPage(
                    onSelectEvent = ActivityBoardRouteSelection(meRoute),
                    onOpenCoupons = { meRoute.value = "couponsFromActivity" },
                    onBack = { meRoute.value = "me" },
                )
                "tournament" -> TournamentBoardPage(onBack = { meRoute.value = "me" })
                "dailyFromActivity" -> DailyTaskScreen(onBack = { meRoute.value = "activity" }, ledger = ledger, userCoins = session.virtualCoinCents / 100, onOpenMorePerks = { meRoute.value = "lootFromActivity" })
                "lootFromActivity" -> LootBoxScreen(ledger, onBack = { meRoute.value = "activity" })
                "tournamentFromActivity" -> TournamentBoardPage(onBack = { meRoute.value = "activity" })
                "dressFromActivity" -> DressShopScreen(
                    onNavigateToMyDress = { meReturnRoute.value = "dressFromActivity"; meRoute.value = "dressBackpack" },
                    onBack = { meReturnRoute.value = ""; meRoute.value = "activity" },
                )
                "couponsFromActivity" -> CouponCenterScreen(onBack = { meRoute.value = "activity" })
                "extras" -> ExtrasHubScreen(
                    onBack = { meRoute.value = "me" },
                    onNavigate = { target -> if (target == "match") { showMatch.value = true } else { meReturnRoute.value = "extras"; meRoute.value = target } },
                )
                else -> {
                      // providerMode is fixed for this instance. AppContent computes it from
                      // session.appMode when it builds the class, so a mode switch takes effect on
                      // the next AppContent composition.
                      if (providerMode) {
                      // In provider mode only three bottom items exist: 0 is the job hub, 1 is
                      // orders, and every other index (2 in practice) falls to MePage.
                      when (tab.intValue) {
                          // A non-null providerClubId shows a club in place of the hub without
                          // touching meRoute. Its back sets the id to null to return to the hub,
                          // and bottomNavBar clears it on any tab tap. Opening a club from the hub
                          // only sets this id.
                          0 -> providerClubId.value?.let { cid ->
                              ClubDetailScreen(
                                  session = session,
                                  clubId = cid,
                                  onBack = { providerClubId.value = null },
                                  onOpenService = { id -> orderServiceId.value = id; meRoute.value = "orderService" },
                                  onOpenMember = { pid -> playerProviderId.value = pid; meRoute.value = "player" },
                              )
                          } ?: ProviderHubScreen(
                              session = session,
                              onOpenMe = { },
                              onOpenOrder = { id -> orderBackRoute.value = "provider_home"; orderServiceId.value = id; meRoute.value = "orderDetail" },
                              onOpenPublishService = { editingServiceId.value = it; showPublishService.value = true },
                              onOpenPublishRequest = { showPublishRequest.value = true },
                              onOpenClub = { providerClubId.value = it },
                              onOpenReviewOrder = { orderServiceId.value = it; meRoute.value = "orderDetail" },
                              onOpenIdentity = { meRoute.value = "identity" },
                              isIdentityVerified = false,
                          )
                          // "provider_in" is not a route key, so when OrderDetailScreen's back
                          // writes it, invoke falls through to the tab pages with tab still 1, the
                          // orders list. "provider_home" on tab 0 returns the same way.
                          1 -> SimpleOrdersScreen(session, onOpenOrder = { id -> orderBackRoute.value = "provider_in"; orderServiceId.value = id; meRoute.value = "orderDetail" }, onOpenLogin = { showLogin.value = true }, title = "provider")
                          else -> MePage(session, ledger,
                              onOpenPage = { key -> when (key) {
                                  "orders" -> { meReturnRoute.value = "me"; orderStatusFilter.value = ""; meRoute.value = "orders" }
                                  "wallet" -> { meRoute.value = "wallet" }
                                  "messages" -> { meRoute.value = "messagesCenter" }
                                  "member" -> { meRoute.value = "membership" }
                                  "my_room" -> { meRoute.value = "room" }
                                  "wishlist" -> { meRoute.value = "wishlist" }
                                  "match" -> { showMatch.value = true }
                                  "login" -> { showLogin.value = true }
                                  "player" -> { playerProviderId.value = ""; giftTargetName.value = ""; meRoute.value = "player" }
                                  "publish_service" -> { editingServiceId.value = ""; showPublishService.value = true }
                                  "publish_request" -> { showPublishRequest.value = true }
                                  "examiner" -> { if (session.examinerVerified) activity.toast("已通过审核") else { meReturnRoute.value = "me"; meRoute.value = "examiner" } }
                                  "notifications" -> { activity.toast("通知中心（Kotlin 内建）待接入"); }
                                  "level" -> { activity.toast("Lv.1 → Lv.2 差 60 金币（升级任务待接 Optima）") }
                                  "feedback", "quality", "open_processing" -> { activity.toast("关于「$key」待接入 Kotlin 版") }
                                  else -> { activity.toast("关于「$key」待接入 Kotlin 版") }
                              } },
                              onAccountAction = { action -> when (action) {
                                  "logout" -> { session.logout(); tab.intValue = 0 }
                                  "provider" -> { tab.intValue = 1 }
                                  else -> { meRoute.value = action }
                              } },
                              onSwitchMode = AppModeSwitchHandler(session, tab, meRoute))
                      }
                    } else {
                      // Client mode has five tabs: 0 home, 1 circle, 2 publish, 3 messages, and
                      // any other index (4) is MePage. Both MePage branches route the same page
                      // keys and differ only in toast texts, unknown-key handling and the
                      // onSwitchMode handler class.
                      when (tab.intValue) {
                          // onOpenOrder forces tab to 0 and sets orderBackRoute to "home". That
                          // key is unlisted, so back from the order falls through to the home tab.
                          // Marketplace keys not matched below open the shared route sheet with
                          // homeSheetReturn cleared, so closing it reopens no earlier sheet.
                          0 -> HomeDiscover(
                                  topTabIndex = homeTop.intValue,
                                  onSwitchTopTab = { homeTop.intValue = it },
                                  onOpenPlayer = { nick -> playerProviderId.value = nick; giftTargetName.value = ""; meRoute.value = "player" },
                                  onOpenOrder = { sid -> orderBackRoute.value = "home"; orderServiceId.value = sid; meReturnRoute.value = "me"; tab.intValue = 0; meRoute.value = "orderService" },
                                  onOpenMarketplaceTab = { key ->
                                      when (key) {
                                          "match" -> showMatch.value = true
                                          "publish" -> tab.intValue = 2
                                          "recommend" -> homeTop.intValue = 0
                                          "clubs", "plaza" -> meRoute.value = key
                                          else -> { homeSheetReturn.value = null; homeSheet.value = key }
                                      }
                                  },
                                  onOpenClub = { cid -> clubId.value = cid; meRoute.value = "club" },
                                  onLogin = { showLogin.value = true },
                                  onNavigate = HomeRouteSelected(showMatch, tab, homeTop, meRoute, homeSheetReturn, homeSheet),
                              )
                          // The circle page reads circleTab once per composition and never writes
                          // it. applyQaRoute and CircleTabSelected change it. Login-required
                          // actions here send the user to the Me tab (4) rather than raising the
                          // login sheet, except onRequestLogin.
                          1 -> { CirclePage(circleTab.intValue, onRequestLogin = { showLogin.value = true }, onOpenGift = { name -> giftTargetName.value = name; showGift.value = true }, onRequireLogin = { tab.intValue = 4 }, onOpenAccount = { tab.intValue = 4 }) }
                          // After a save, goTo "support" passes circle sub-tab 2 to the handler
                          // built from circleTab and tab; any other goTo passes 0.
                          2 -> PublishPage(session,
                              onSaved = { goTo -> CircleTabSelected(circleTab, tab)(if (goTo == "support") 2 else 0) })
                          // msgTab is passed as a plain Int, so the messages page cannot change
                          // it. applyQaRoute sets it from the route name or the qa_msg_tab intent
                          // extra.
                          3 -> MessagesPage(session, msgTab.intValue)
                          else -> MePage(session, ledger,
                              onOpenPage = { key -> when (key) {
                                  "orders" -> { meReturnRoute.value = "me"; orderStatusFilter.value = ""; meRoute.value = "orders" }
                                  "wallet" -> { meRoute.value = "wallet" }
                                  "messages" -> { meRoute.value = "messagesCenter" }
                                  "member" -> { meRoute.value = "membership" }
                                  "my_room" -> { meRoute.value = "room" }
                                  "wishlist" -> { meRoute.value = "wishlist" }
                                  "match" -> { showMatch.value = true }
                                  "login" -> { showLogin.value = true }
                                  "player" -> { playerProviderId.value = ""; giftTargetName.value = ""; meRoute.value = "player" }
                                  "publish_service" -> { editingServiceId.value = ""; showPublishService.value = true }
                                  "publish_request" -> { showPublishRequest.value = true }
                                  "examiner" -> { if (session.examinerVerified) activity.toast("已通过审核") else { meReturnRoute.value = "me"; meRoute.value = "examiner" } }
                                  "notifications" -> { activity.toast("通知中心待接入"); }
                                  "level" -> { activity.toast("Lv.1 → Lv.2 差 60 金币（升级任务待接 Optima）") }
                                  "feedback", "quality" -> { activity.toast("蘑菇屋广场待接入 Kotlin 版") }
                                  "catalog_tasks" -> { activity.toast("上下架 / 任务中心待接入") }
                                  else -> { activity.toast("该功能开发中，敬请期待") }
                              } },
                              onAccountAction = { action -> when (action) {
                                  "logout" -> { session.logout(); tab.intValue = 0 }
                                  "provider" -> { tab.intValue = 1 }
                                  else -> { meRoute.value = action }
                              } },
                              onSwitchMode = AppModeSwitched(session, tab, meRoute))
                      }
                    }
                }
            }
        }
    }
}

/**
 * Root composable of the activity. It shows the update dialogs, keeps all navigation and sheet
 * state, runs QA routing, and draws the Scaffold with its bottom bar. The modal sheets come after
 * the Scaffold in the same Box, so they compose over it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AppContent(activity: MainActivity, store: SessionStore, ledger: CurrencyLedger) {
    // session and store are the same object; the rest of the function uses session.
    val session = store
    // The context is captured here because checkForUpdate and startInAppUpdate run outside
    // composition, where LocalContext cannot be read.
    val ctx = LocalContext.current
    // The scope is tied to AppContent's place in composition, so an update coroutine started from
    // a dialog button is cancelled if AppContent leaves composition.
    val updateScope = rememberCoroutineScope()
    // checkForUpdate is handed both slots. A non-null forceUpdate shows a dialog with no dismiss
    // button; a non-null softUpdate shows one that can be put off.
    val forceUpdate = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val softUpdate = remember { mutableStateOf<AppUpdateInfo?>(null) }
    // One progress string is shared by both dialogs' note text and startInAppUpdate, which writes
    // each stage into it.
    val updateProgress = remember { mutableStateOf("") }
    // Keyed on Unit, the check runs once when AppContent enters composition and does not rerun on
    // recomposition.
    LaunchedEffect(Unit) {
        checkForUpdate(ctx, forceUpdate, softUpdate)
    }
    // Copying the state into a local lets the null check smart-cast it, so the dialog lambdas get
    // a non-null AppUpdateInfo.
    val updateDialogInfo = forceUpdate.value
    if (updateDialogInfo != null) {
        // The forced dialog has only a confirm button, and outside taps go to
        // ForcedUpdateDismissNoOp rather than clearing forceUpdate.
        AlertDialog(
            onDismissRequest = ForcedUpdateDismissNoOp,
            confirmButton = { UpdateNowButton(updateDialogInfo, updateScope, updateProgress, ctx) },
            title = { RequiredVersionText(updateDialogInfo) },
            text = { UpdateNotesText(updateDialogInfo, updateProgress) },
        )
    }
    val pendingInfo = softUpdate.value
    if (pendingInfo != null) {
        // Unlike the forced dialog, this one passes softUpdate to both its dismiss handler and its
        // later button, so either can clear it and hide the dialog.
        AlertDialog(
            onDismissRequest = DismissSoftUpdate(softUpdate),
            confirmButton = { UpdateNowButtonSoft(pendingInfo, updateScope, updateProgress, ctx) },
            dismissButton = { UpdateLaterButton(softUpdate) },
            title = { VersionTitle(pendingInfo) },
            text = { UpdateNotes(pendingInfo, updateProgress) },
        )
    }
    // The meaning of each tab index depends on the mode: three tabs in provider mode, five in
    // client mode. The same state serves both, so a stale index above 2 after switching to
    // provider mode lands on MePage.
    val tab = remember { mutableIntStateOf(0) }
    val homeTop = remember { mutableIntStateOf(0) }
    val msgTab = remember { mutableIntStateOf(0) }
    val circleTab = remember { mutableIntStateOf(0) }
    // null means no sub-page: MainActivityContent shows the tab pages. Any string picks a sub-page
    // or, if unlisted, also falls through to the tabs.
    val meRoute = remember { mutableStateOf<String?>(null) }
    val orderServiceId = remember { mutableStateOf("") }
    val orderPane = remember { mutableIntStateOf(0) }
    // Starts as "orders", so an order detail opened without a prior writer returns to the order
    // center. OrderDetailScreen's back also falls back to "orders" when this is blank.
    val orderBackRoute = remember { mutableStateOf("orders") }
    val orderBackServiceId = remember { mutableStateOf("") }
    // Blank at start. Pages that read it supply their own fallback: wallet for depositReview, "me"
    // for jury, and "dress" for the backpack.
    val meReturnRoute = remember { mutableStateOf("") }
    val orderStatusFilter = remember { mutableStateOf("") }
    val clubId = remember { mutableStateOf("") }
    val providerClubId = remember { mutableStateOf<String?>(null) }
    // The default matches the fallback used for a blank clubName on the club support page.
    val clubName = remember { mutableStateOf("俱乐部") }
    val playerProviderId = remember { mutableStateOf("worker") }
    // Holds the name shown by the gift sheet. Paths that open a player profile blank it, and paths
    // that open the gift sheet fill it.
    val giftTargetName = remember { mutableStateOf("陪玩师") }
    val editingServiceId = remember { mutableStateOf("") }
    val showMatch = remember { mutableStateOf(false) }
    val showLogin = remember { mutableStateOf(false) }
    // homeSheet names the content of the shared route sheet. homeSheetReturn, when set, names the
    // sheet to reopen once the current one closes, as closeOrReturnHomeSheet does.
    val homeSheet = remember { mutableStateOf<String?>(null) }
    val homeSheetReturn = remember { mutableStateOf<String?>(null) }
    val showPublishService = remember { mutableStateOf(false) }
    val showPublishRequest = remember { mutableStateOf(false) }
    val showGift = remember { mutableStateOf(false) }
    // Only the match sheet may rest half open. Every other sheet skips the partial state and opens
    // fully.
    val matchSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val loginSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val routeSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val publishServiceSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val publishRequestSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val giftSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Each change of the activity's qaTick counter restarts this effect. The states passed line up
    // with applyQaRoute's parameters through msgTab, so homeTop stands as its subTab,
    // meReturnRoute as juryFrom and orderServiceId as targetId.
    LaunchedEffect(activity.qaTick.intValue) {
        qaRouteEffect(
            activity,
            session,
            showMatch,
            meRoute,
            showGift,
            tab,
            homeTop,
            homeSheet,
            editingServiceId,
            showPublishService,
            showPublishRequest,
            showLogin,
            meReturnRoute,
            orderServiceId,
            orderPane,
            circleTab,
            msgTab,
            clubId,
            ledger,
        )
    }
    // labels and glyphs must have the same length, because bottomNavBar indexes glyphs by label
    // position. Here that is 3 each in provider mode and 5 each in client mode.
    val isProvider = session.appMode == AppMode.Provider
    val labels = if (isProvider) listOf("接单", "订单", "我的") else listOf("首页", "圈子", "发布", "消息", "我的")
    val glyphs = if (isProvider) {
        listOf(BmGlyph.Bolt, BmGlyph.List, BmGlyph.Person)
    } else {
        listOf(BmGlyph.Home, BmGlyph.CircleGrid, BmGlyph.PlusCircle, BmGlyph.Message, BmGlyph.Person)
    }
    // The Box is the common parent, so each ModalBottomSheet after the Scaffold is drawn over its
    // content and bottom bar.
    Box(modifier = Modifier.fillMaxSize()) {
        // With contentWindowInsets zeroed, the padding handed to the content carries only the
        // bottom bar. The content Box adds the status-bar inset itself.
        Scaffold(
            bottomBar = bottomNavBar(labels, tab, meRoute, providerClubId, glyphs),
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            content = { pad -> MainActivityContent(
                session,
                ledger,
                isProvider,
                meRoute,
                orderStatusFilter,
                orderServiceId,
                orderBackRoute,
                orderBackServiceId,
                meReturnRoute,
                orderPane,
                playerProviderId,
                giftTargetName,
                showLogin,
                clubId,
                showGift,
                showMatch,
                editingServiceId,
                showPublishService,
                showPublishRequest,
                clubName,
                tab,
                providerClubId,
                activity,
                homeTop,
                homeSheetReturn,
                homeSheet,
                circleTab,
                msgTab,
            )(pad) },
        )
        // Each sheet is composed only while its flag is true. Its dismiss handler gets that flag,
        // and the content gets it too, so the sheet can close itself.
        if (showMatch.value) {
            // matchSheetState allows the partially expanded stop, so this sheet can open half
            // height.
            ModalBottomSheet(
                onDismissRequest = ShowMatchHide(showMatch),
                sheetState = matchSheetState,
                containerColor = bg,
                content = { with(MatchSheetContent(session, showMatch)) { invoke() } },
            )
        }
        // The login sheet also gets the activity, which MainActivityContent otherwise uses only
        // for toasts.
        if (showLogin.value) {
            ModalBottomSheet(
                onDismissRequest = ShowLoginHide(showLogin),
                sheetState = loginSheetState,
                containerColor = bg,
                content = { with(LoginSheetContent(session, activity, showLogin)) { invoke() } },
            )
        }
        // A non-null homeSheet opens the shared route sheet and names what it shows.
        val selected = homeSheet.value
        // selected is read once, so ModalSheetContent gets a non-null key. It also gets
        // meReturnRoute and meRoute, so a sheet entry can move on to a sub-page.
        if (selected != null) {
            // HomeSheetReset is given both homeSheet and homeSheetReturn, so dismissing by swipe
            // or outside tap can clear the pending return sheet along with the current one.
            ModalBottomSheet(
                onDismissRequest = HomeSheetReset(homeSheet, homeSheetReturn),
                sheetState = routeSheetState,
                containerColor = bg,
                content = { ModalSheetContent(
                    selected,
                    homeSheetReturn,
                    homeSheet,
                    ledger,
                    session,
                    meReturnRoute,
                    meRoute,
                ) },
            )
        }
        // The editor is passed editingServiceId. Callers write "" before opening it from the
        // publish entries and an existing id from the provider hub's edit path.
        if (showPublishService.value) {
            ModalBottomSheet(
                onDismissRequest = closeServiceEditorSheet(showPublishService, editingServiceId),
                sheetState = publishServiceSheetState,
                containerColor = bg,
                content = { PublishServiceSheetContent(session, editingServiceId, showPublishService) },
            )
        }
        // Dismissing, finishing and going back all clear the same flag, so any of them closes the
        // sheet. sheetBack = true is passed so the screen renders for use inside a sheet.
        if (showPublishRequest.value) {
            ModalBottomSheet(
                onDismissRequest = { showPublishRequest.value = false },
                sheetState = publishRequestSheetState,
                containerColor = bg,
                content = { PublishRequestScreen(session, onDone = { showPublishRequest.value = false }, onBack = { showPublishRequest.value = false }, sheetBack = true) },
            )
        }
        // The gift sheet reads giftTargetName, which the player profile or circle page writes just
        // before raising showGift.
        if (showGift.value) {
            ModalBottomSheet(
                onDismissRequest = { showGift.value = false },
                sheetState = giftSheetState,
                containerColor = bg,
                content = { GiftTipSheetContent(session, ledger, showGift, giftTargetName) },
            )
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
    // Runs in the caller's scope, AppContent's composition scope, so leaving composition cancels
    // the download.
    scope.launch {
        // This text is shown until updateProgressListener reports its first value.
        updateProgress.value = "准备下载…"
        // runCatching turns any exception thrown by the download or install into the failure
        // branch instead of ending the coroutine with an error.
        runCatching {
            // The listener writes each progress report into updateProgress, replacing the
            // preparing text.
            AppUpdate.downloadAndInstall(ctx, info, updateProgressListener(updateProgress))
        }.onSuccess {
            // The string returned on success becomes the final note shown in the dialog.
            updateProgress.value = it
        }.onFailure { e ->
            updateProgress.value = e.message ?: "更新失败"
            // After a failure the error text stays visible and the APK link is opened so the
            // update can still be fetched outside the app.
            AppUpdate.openApkUrl(ctx, info.apkUrl)
        }
    }
}

// Closes the current sheet and reopens the one it was opened from, if any.
internal fun closeOrReturnHomeSheet(returnSheet: MutableState<String?>, sheetRoute: MutableState<String?>) {
    // The return sheet must be read before it is cleared. For example, return "loot" with current
    // "daily" ends as return null and current "loot", which reopens the loot sheet. A null return
    // closes the sheet.
    val previous = returnSheet.value
    // Clearing the return slot first keeps the reopened sheet from bouncing back to itself when it
    // is closed in turn.
    returnSheet.value = null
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
    // Read once up front, though only the orderService branch uses it. A missing intent or extra
    // gives "", which then triggers that branch's default id.
    val qaServiceId = activity.intent?.getStringExtra("qa_service_id") ?: ""
    // A route matching no branch changes nothing. Most branches switch to client or provider mode
    // first, but "orders", "orderService" and the order-detail names leave both the mode and the
    // tab as they are.
    when (qaRoute) {
        "home" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 0
            // On the home tab, subTab picks the home top tab: 0 here, 1 for masters, 2 for
            // tournaments, 3 for rank, 4 for jury and 5 for activity.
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
            // The route name itself becomes the route sheet key. For example, "daily" opens the
            // route sheet with "daily" over home tab 0. The return sheet is not touched.
            sheetRoute.value = qaRoute
            route.value = null
        }
        "circle", "circlePost", "circlePosts", "circleVideo", "吃瓜", "circleHot", "circleGossip" -> {
            session.switchAppMode(AppMode.Client)
            tab.intValue = 1
            route.value = null
            // Post names give circle sub-tab 1, gossip names 2, "circleHot" 3, and "circle" or
            // "circleVideo" 0.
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
            // Only "friends" and "groups" fix the messages sub-tab. "messages" and "msg" take the
            // qa_msg_tab extra, defaulting to 0 when there is no intent or extra.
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
            session.switchAppMode(AppMode.Client)
            tab.intValue = 4
            // When juryFrom is the meReturnRoute state, as AppContent's call lines up, the jury
            // page's back leads to "orders" instead of "me".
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
            // Tab 0 in provider mode is the job hub, or a club when providerClubId is set.
            session.switchAppMode(AppMode.Provider)
            tab.intValue = 0
            route.value = null
        }
        "publishService" -> {
            // editingServiceId is blanked before the sheet opens, the same way the
            // "publish_service" Me key does.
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
            // targetId receives a service id here. The orderService page reads it from the same
            // state, and a fixed default id is used when the extra is blank.
            targetId.value = qaServiceId.ifBlank { "eggy-service-2" }
            route.value = "orderService"
        }
        "order", "orderDetail", "orderChat", "orderReview" -> {
            val qaOrderId = activity.intent?.getStringExtra("qa_order_id") ?: ""
            // Here targetId receives an order id, with a fixed id as fallback when the qa_order_id
            // extra is missing or blank.
            targetId.value = qaOrderId.ifBlank { "53cb190b4b4dd6ae3e2713acef29485c" }
            // The pane chosen here reaches OrderDetailScreen through orderPane.
            // OrderDetailScreen's back resets it to 0, so the next detail opens on the first pane
            // unless set again.
            orderPane.intValue = when (qaRoute) {
                "orderChat" -> 1
                "orderReview" -> 2
                else -> activity.intent?.getIntExtra("qa_order_pane", 0) ?: 0
            }
            // orderBackRoute is not set here, so back from this detail follows whatever value it
            // already holds, "orders" on a fresh start.
            route.value = "orderDetail"
        }
        "support", "membership", "onboard", "extras", "articles", "wishlist", "traits", "peiliao",
        "profile", "promote", "identity", "boss", "join", "mood", "room", "wish", "onboarding",
        "depositReview", "clubs", "dress", "plaza", "agreements", "rankWall", "depositCards",
        "dressBackpack", "blacklist", "woodpecker", "deposit", "appearance", "examiner", "subscriptions" -> {
            // These keys are sub-pages reached from the Me tab. Tab 4 is set first, so when a
            // sub-page's back falls through to the tab pages, client mode lands on MePage.
            session.switchAppMode(AppMode.Client)
            tab.intValue = 4
            // "onboard" is the only alias rewritten. Every other key is used unchanged as the
            // route, so each must match a MainActivityContent case or it shows the Me tab.
            route.value = if (qaRoute == "onboard") "onboarding" else qaRoute
        }
    }
}

// The bottom bar: one item per label and glyph; a tap selects that tab and closes any sub-page,
// including a club opened in place on the provider hub.
internal fun bottomNavBar(
    labels: List<String>,
    tab: MutableIntState,
    meRoute: MutableState<String?>,
    providerClubId: MutableState<String?>,
    glyphs: List<BmGlyph>,
): @Composable () -> Unit = {
    NavigationBar(containerColor = panel) {
        // glyphs[i] assumes glyphs is at least as long as labels. The builder returns a composable
        // lambda instead of drawing, so AppContent passes it straight to the Scaffold as
        // bottomBar.
        labels.forEachIndexed { i, label ->
            NavigationBarItem(
                selected = tab.intValue == i,
                onClick = { tab.intValue = i; meRoute.value = null; providerClubId.value = null },
                icon = { BmIcon(glyphs[i], size = 24.dp, colorful = tab.intValue == i, tint = muted) },
                label = { Text(label) },
            )
        }
    }
}

// Setters of AppContent's states, as the route callback classes call them.
internal object MainActivityStates {
    /**
     * Each setter only assigns the value. Composables that read the state, such as the route
     * switch in MainActivityContent, recompose on the next frame.
     */
    fun setMeRoute(state: MutableState<String?>, value: String?) { state.value = value }
    fun setMeReturnRoute(state: MutableState<String>, value: String) { state.value = value }
    fun setShowMatch(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun setShowLogin(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    fun setClubId(state: MutableState<String>, value: String) { state.value = value }
    fun setPlayerProviderId(state: MutableState<String>, value: String) { state.value = value }
    fun setGiftTargetName(state: MutableState<String>, value: String) { state.value = value }
    fun setOrderServiceId(state: MutableState<String>, value: String) { state.value = value }
    fun setOrderBackRoute(state: MutableState<String>, value: String) { state.value = value }
}
