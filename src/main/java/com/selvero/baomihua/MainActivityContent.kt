package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selvero.baomihua.ui.theme.bg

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
     * The operator lets the holder be called like a composable function inside the Scaffold
     * content lambda. pad is the Scaffold's inner padding.
     */
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // padding(pad) comes first so the Scaffold bars are cleared before the status-bar inset is
        // added. background comes after both, so only the inner area is painted.
        Box(modifier = Modifier.fillMaxSize().padding(pad).statusBarsPadding().background(bg), contentAlignment = Alignment.TopStart) {
            // Reading meRoute here subscribes this composition to it, so every route write swaps
            // the whole content. Writing "me" is how a sub-page returns to the tab pages.
            val m = meRoute.value
            // No back stack is kept, so return targets live in meReturnRoute, orderBackRoute or
            // "…FromActivity" route names. Any key not listed, including "me", blank and the back
            // routes "home", "provider_home" and "provider_in", falls through to the tab pages. In
            // the backpack, a return route that is blank or "me" goes back to "dress". Daily coins
            // use integer division: 250 cents shows 2.
            when (m) {
                "boss" -> BossMessageScreen(onBack = { meRoute.value = "me" })
                "woodpecker" -> WoodpeckerScreen(onBack = { meRoute.value = "me" })
                "blacklist" -> BlacklistSyncScreen(onBack = { meRoute.value = "me" })
                "identity" -> IdentityVerifyScreen(session, onBack = { meRoute.value = "me" })
                "examiner" -> ExaminerApplyScreen(session, onSubmitted = { meReturnRoute.value = "me"; meRoute.value = "me" })
                "messagesCenter" -> MessagesCenterScreen(session, onBack = { meRoute.value = "me" })
                "appearance" -> ThemeAppearanceScreen(onBack = { meRoute.value = "me" })
                "wish", "wishlist" -> WishListScreen(session,
                    onOpenService = { id -> orderBackRoute.value = "wishlist"; orderServiceId.value = id; meRoute.value = "orderService" },
                    onOpenPlayer = { id -> playerProviderId.value = id; giftTargetName.value = ""; meRoute.value = "player" },
                    onApprove = { showLogin.value = true; },
                    onBack = { meRoute.value = "me" })
                "phone" -> ProfileEditScreen(session, onBack = { meRoute.value = "me" }, onOpenAppearance = { meRoute.value = "appearance" })
                "club" -> ClubDetailScreen(session, clubId.value.ifBlank { "wild" },
                    onBack = { meRoute.value = "me" },
                    onOpenService = { id -> orderServiceId.value = id; meRoute.value = "orderService" },
                    onOpenMember = { id -> playerProviderId.value = id; giftTargetName.value = ""; meRoute.value = "player" },
                    onOpenOrders = { meReturnRoute.value = "club"; meRoute.value = "orders" },
                    onRequireLogin = { showLogin.value = true },
                    onOpenWishlist = { meRoute.value = "wishlist" })
                "plaza" -> PlazaScreen(
                    onBack = { meRoute.value = "me" },
                    onNavigate = { target -> if (target == "match") { showMatch.value = true } else { meRoute.value = target } },
                    onOpenClub = { id -> clubId.value = id; meRoute.value = "club" },
                )
                "profile" -> ProfileEditScreen(session, onBack = { meRoute.value = "me" }, onOpenAppearance = { meRoute.value = "appearance" })
                "orders" -> OrderCenterScreen(session,
                    onBack = { meRoute.value = "me"; orderStatusFilter.value = "" },
                    onOpenOrder = { id -> orderBackRoute.value = "orders"; orderServiceId.value = id; meRoute.value = "orderDetail" },
                    onOpenPage = { route -> meReturnRoute.value = "orders"; meRoute.value = route },
                    statusFilter = orderStatusFilter.value)
                "orderDetail" -> OrderDetailScreen(session, orderServiceId.value,
                    onBack = { orderPane.intValue = 0; meRoute.value = orderBackRoute.value.ifBlank { "orders" } }, orderPane = orderPane.intValue)
                "membership" -> MembershipScreen(session, onBack = { meRoute.value = "me" })
                "wallet" -> WalletScreen(session, onBack = { meRoute.value = "me" },
                    onOpenReceipts = { meRoute.value = "depositReview" })
                "depositReview" -> DepositReviewScreen(session, clubId.value.ifBlank { "shanhai" }, onBack = { meRoute.value = meReturnRoute.value.ifBlank { "wallet" } })
                "support" -> SupportScreen(onBack = { meRoute.value = "me" })
                "orderService" -> {
                    // orderServiceId holds a service id on "orderService" and an order id on
                    // "orderDetail". Opening an order from this screen overwrites it with the
                    // order id before switching routes.
                    val svc = orderServiceId.value
                    // svc is the value at composition time. A later write to orderServiceId
                    // recomposes and passes the new id.
                    ServiceOrderScreen(session, ledger, svc,
                        onBack = { meRoute.value = "me" },
                        onRequireLogin = { showLogin.value = true },
                        onOpenProvider = { id -> playerProviderId.value = id; giftTargetName.value = ""; meRoute.value = "player" },
                        onOpenOrder = { id -> orderBackRoute.value = "orderService"; orderServiceId.value = id; meRoute.value = "orderDetail" })
                }
                "provider" -> ProviderHubScreen(session,
                    onOpenMe = { meRoute.value = "me" },
                    onOpenOrder = { id -> orderBackRoute.value = "provider"; orderServiceId.value = id; meRoute.value = "orderDetail" },
                    onOpenPublishService = { editingServiceId.value = it; showPublishService.value = true },
                    onOpenPublishRequest = { showPublishRequest.value = true },
                    onOpenClub = { it?.let { id -> clubId.value = id; meRoute.value = "club" } },
                    onOpenReviewOrder = { orderServiceId.value = it; meRoute.value = "orderDetail" },
                    onOpenIdentity = { meRoute.value = "identity" })
                "player" -> {
                    // A blank id falls back to "worker". MePage's "player" entry clears the id, so
                    // it always opens this default profile.
                    val pid = playerProviderId.value.ifBlank { "worker" }
                    // Back always goes to "me" whichever screen opened the profile, because no
                    // return route is kept for it.
                    PlayerProfileScreen(session, pid, onBack = { meRoute.value = "me" },
                        onOpenGift = { name -> giftTargetName.value = name; showGift.value = true },
                        onOpenService = { id -> orderServiceId.value = id; meRoute.value = "orderService" },
                        onOpenMatch = { showMatch.value = true },
                        onOpenClub = { id -> clubId.value = id; meRoute.value = "club" })
                }
                "room" -> MyRoomScreen(onBack = { meRoute.value = "me" })
                "mood" -> MoodScreen(onBack = { meRoute.value = "me" })
                "traits" -> TraitsScreen(onBack = { meRoute.value = "me" })
                "peiliao" -> PeiLiaoScreen(session, onBack = { meRoute.value = "me" }, onViewPal = { id -> orderServiceId.value = id; meRoute.value = "orderService" })
                "coupons" -> CouponCenterScreen(onBack = { meRoute.value = "me" })
                "subscriptions" -> SubscriptionsScreen(onBack = { meRoute.value = "me" })
                "deposit" -> DepositLedgerScreen(session, onBack = { meRoute.value = "me" })
                "depositCards" -> DepositCardsScreen(onBack = { meRoute.value = "me" })
                "articles" -> ArticlesScreen(onBack = { meRoute.value = "me" })
                "clubs" -> ClubsBrowserScreen(
                    onBack = { meRoute.value = "me" },
                    onOpenClub = { id -> clubId.value = id; meRoute.value = "club" },
                )
                "agreements" -> AgreementsScreen(onBack = { meRoute.value = "me" })
                "promote" -> PromoteBoostScreen(onBack = { meRoute.value = "me" })
                "clubSupport" -> ClubSupportScreen(clubName = clubName.value.ifBlank { "俱乐部" }, onBack = { meRoute.value = "me" })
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
                "daily" -> DailyTaskScreen(onBack = { meRoute.value = "me" }, ledger = ledger, userCoins = session.virtualCoinCents / 100, onRefresh = { meRoute.value = "loot" })
                "dress" -> DressShopScreen(
                    onNavigateToMyDress = { meReturnRoute.value = "dress"; meRoute.value = "dressBackpack" },
                    onBack = { meReturnRoute.value = "me"; meRoute.value = "me" },
                )
                "dressBackpack" -> DressBackpackScreen(session, onBack = { meRoute.value = meReturnRoute.value.ifBlank { "me" }.let { if (it == "me") "dress" else it } })
                "loot" -> LootBoxScreen(ledger, onBack = { meRoute.value = "me" })
                "rankWall" -> RankWallScreen(onBack = { meRoute.value = "me" })
                "join" -> PlatformJoinScreen(session, onBack = { meRoute.value = "me" }, onSubmitted = { meRoute.value = "me" })
                "activity" -> ActivityBoardPage(
                    onSelectEvent = NavigateMeRoute59(meRoute),
                    onOpenCoupons = { meRoute.value = "couponsFromActivity" },
                    onBack = { meRoute.value = "me" },
                )
                "tournament" -> TournamentBoardPage(onBack = { meRoute.value = "me" })
                "dailyFromActivity" -> DailyTaskScreen(onBack = { meRoute.value = "activity" }, ledger = ledger, userCoins = session.virtualCoinCents / 100, onRefresh = { meRoute.value = "lootFromActivity" })
                "lootFromActivity" -> LootBoxScreen(ledger, onBack = { meRoute.value = "activity" })
                "tournamentFromActivity" -> TournamentBoardPage(onBack = { meRoute.value = "activity" })
                "dressFromActivity" -> DressShopScreen(
                    onNavigateToMyDress = { meReturnRoute.value = "dressFromActivity"; meRoute.value = "dressBackpack" },
                    onBack = { meRoute.value = "activity" },
                )
                "couponsFromActivity" -> CouponCenterScreen(onBack = { meRoute.value = "activity" })
                "extras" -> ExtrasHubScreen(
                    onBack = { meRoute.value = "me" },
                    onNavigate = { target -> if (target == "match") { showMatch.value = true } else { meRoute.value = target } },
                )
                else -> {
                      // providerMode is fixed for this instance rather than read from state, so
                      // switching modes needs a new MainActivityContent. Tab numbers mean
                      // different pages here: the account action "provider" sets tab 1, which is
                      // the order list in provider mode and CirclePage otherwise.
                      if (providerMode) {
                      // Tab indexes in provider mode are 0 hub or club, 1 orders, and any other
                      // value shows MePage.
                      when (tab.intValue) {
                          // The let returns the screen's Unit, which is non-null, so the hub below
                          // only shows while providerClubId is null. This club view is shown in
                          // place without touching meRoute, and its back clears providerClubId to
                          // return to the hub.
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
                          // A provider-mode order list opens order detail with back route
                          // "provider_in". That key has no branch of its own, so back returns to
                          // this tab.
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
                              } })
                      }
                    } else {
                      // Tab indexes outside provider mode are 0 home, 1 circle, 2 publish, 3
                      // messages, and any other value shows MePage.
                      when (tab.intValue) {
                          // Opening a service sets tab to 0 and meReturnRoute to "me". Leaving the
                          // order screen with "me" then lands on the home tab, not the tab that
                          // was open before.
                          0 -> HomeDiscover(
                                  typeIndex = homeTop.intValue,
                                  onSwitchTopTab = { homeTop.intValue = it },
                                  onOpenPlayer = { nick -> playerProviderId.value = nick; giftTargetName.value = ""; meRoute.value = "player" },
                                  onOpenOrder = { sid -> orderBackRoute.value = "home"; orderServiceId.value = sid; meReturnRoute.value = "me"; tab.intValue = 0; meRoute.value = "orderService" },
                                  onOpenMarketplaceTab = { key ->
                                      when (key) {
                                          "match" -> showMatch.value = true
                                          "publish" -> tab.intValue = 2
                                          "recommend" -> homeTop.intValue = 0
                                          "clubs", "plaza" -> meRoute.value = key
                                          else -> { homeSheetReturn.value = "home"; homeSheet.value = key }
                                      }
                                  },
                                  onOpenClub = { cid -> clubId.value = cid; meRoute.value = "club" },
                                  onLogin = { showMatch.value = true },
                              )
                          // circleTab is set by PublishPage's onSaved before the tab switch, so
                          // CirclePage opens on that sub-tab.
                          1 -> { val ct = circleTab.intValue; CirclePage(ct, onRequestLogin = { showMatch.value = true }, onOpenGift = { name -> giftTargetName.value = name; showGift.value = true }, onRequireLogin = { tab.intValue = 3 }, onOpenAccount = { tab.intValue = 3 }) }
                          // After a save the view always moves to the circle tab: sub-tab 2 when
                          // goTo is "support", otherwise sub-tab 0.
                          2 -> PublishPage(session,
                              onSaved = { goTo ->
                                  if (goTo == "support") { circleTab.intValue = 2; tab.intValue = 1 } else { circleTab.intValue = 0; tab.intValue = 1 }
                              })
                          // msgTab is only read here, so the message sub-tab changes only when
                          // another holder of that state writes it.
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
                              } })
                      }
                    }
                }
            }
        }
    }
}
