/*
 * Reads QA launch extras from the activity's intent and, when a qa_route is present, moves the
 * app's Compose state to that screen, logs in as a dev user, then applies the route a second time.
 * Navigation runs through applyQaRoute and a local when block. That block sets the tab, home-top
 * index, me sub-route and club id through small private setters on the passed state holders. After
 * the second pass it logs the session and UI state and can spend virtual coins once. It then
 * removes the route and auto-spend extras, so a later run on the same intent finds no route and
 * does nothing.
 */
package com.selvero.baomihua

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** qa_route 深链：先切页，再以 qa_user 登录后重新切页，可选自动花费一次礼物。 */
internal suspend fun qaRouteEffect(
    activity: MainActivity,
    session: SessionStore,
    showMatchState: MutableState<Boolean>,
    meRouteState: MutableState<String?>,
    showGiftState: MutableState<Boolean>,
    tabState: MutableIntState,
    homeTopState: MutableIntState,
    homeSheetState: MutableState<String?>,
    editingServiceIdState: MutableState<String>,
    showPublishServiceState: MutableState<Boolean>,
    showPublishRequestState: MutableState<Boolean>,
    showLoginState: MutableState<Boolean>,
    meReturnRouteState: MutableState<String>,
    orderServiceIdState: MutableState<String>,
    orderPaneState: MutableIntState,
    circleTabState: MutableIntState,
    msgTabState: MutableIntState,
    clubIdState: MutableState<String>,
    ledger: CurrencyLedger,
) {
        val qaRoute = activity.intent?.getStringExtra("qa_route").orEmpty()
        // A missing or blank qa_user falls back to "player".
        val qaUser = activity.intent?.getStringExtra("qa_user").orEmpty().ifBlank { "player" }
        // Comparing with true turns a null intent into false.
        val qaAutoSpend = activity.intent?.getBooleanExtra("qa_auto_spend", false) == true
        // An empty route skips everything, including the dev login.
        if (qaRoute.isNotEmpty()) {
            applyQaRoute(
                activity,
                session,
                showMatchState,
                meRouteState,
                showGiftState,
                tabState,
                homeTopState,
                homeSheetState,
                editingServiceIdState,
                showPublishServiceState,
                showPublishRequestState,
                showLoginState,
                meReturnRouteState,
                orderServiceIdState,
                orderPaneState,
                circleTabState,
                msgTabState,
                qaRoute,
            )
            // Before login, home-page routes also switch to Client mode. For example, "rank" sets
            // tab 0 and home top 3 and clears the me route. The listed names map to Unit and leave
            // navigation to applyQaRoute alone. Any other name is opened as a me sub-route.
            when (qaRoute) {
                "活动", "activity" -> { session.switchAppMode(AppMode.Client); tabState.setTab(0); homeTopState.setHomeTop(5); meRouteState.setMeRoute(null) }
                "赛事", "tournament" -> { session.switchAppMode(AppMode.Client); tabState.setTab(0); homeTopState.setHomeTop(2); meRouteState.setMeRoute(null) }
                "大神", "masters" -> { session.switchAppMode(AppMode.Client); tabState.setTab(0); homeTopState.setHomeTop(1); meRouteState.setMeRoute(null) }
                "评审", "jury" -> { session.switchAppMode(AppMode.Client); tabState.setTab(0); homeTopState.setHomeTop(4); meRouteState.setMeRoute(null) }
                "club" -> { clubIdState.setClubId(activity.intent?.getStringExtra("qa_club_id").orEmpty().ifBlank { "shanhai" }); meRouteState.setMeRoute("club") }
                "rank" -> { session.switchAppMode(AppMode.Client); tabState.setTab(0); homeTopState.setHomeTop(3); meRouteState.setMeRoute(null) }
                "messagesCenter" -> { session.switchAppMode(AppMode.Client); meRouteState.setMeRoute("messagesCenter") }
                "orderService", "circle", "groups", "orders", "provider", "friends", "messages", "orderChat",
                "publish", "circleVideo", "me", "msg", "吃瓜", "gift", "home", "loot", "daily", "login",
                "match", "order", "circleHot", "coupons", "publishRequest", "juryStack", "orderCenter",
                "juryFromOrders", "orderDetail", "circleGossip", "orderReview", "publishService", "service",
                "loginSms" -> Unit
                // 未列出的路由直接作为 me 子页打开
                else -> if (qaRoute !in listOf("home")) meRouteState.setMeRoute(qaRoute)
            }
            // loginDev runs on the IO dispatcher and its result is checked with exceptionOrNull. A
            // failure is only logged and the flow goes on, so the route is still reapplied and the
            // later log may show loggedIn=false.
            withContext(Dispatchers.IO) { loginDev(session, qaUser) }.exceptionOrNull()?.let { err ->
                Log.e("BaomihuaQA", "loginDev failed: ${err.message}", err)
            }
            delay(150)
            // The route is applied again after login, so the target screen is set on top of
            // whatever state login left.
            applyQaRoute(
                activity,
                session,
                showMatchState,
                meRouteState,
                showGiftState,
                tabState,
                homeTopState,
                homeSheetState,
                editingServiceIdState,
                showPublishServiceState,
                showPublishRequestState,
                showLoginState,
                meReturnRouteState,
                orderServiceIdState,
                orderPaneState,
                circleTabState,
                msgTabState,
                qaRoute,
            )
            // This pass repeats the first one without switchAppMode, so the mode is not set again
            // after login. Routes not listed here keep what the first pass and applyQaRoute set.
            when (qaRoute) {
                "活动", "activity" -> { tabState.setTab(0); homeTopState.setHomeTop(5); meRouteState.setMeRoute(null) }
                "赛事", "tournament" -> { tabState.setTab(0); homeTopState.setHomeTop(2); meRouteState.setMeRoute(null) }
                "大神", "masters" -> { tabState.setTab(0); homeTopState.setHomeTop(1); meRouteState.setMeRoute(null) }
                "评审", "jury" -> { tabState.setTab(0); homeTopState.setHomeTop(4); meRouteState.setMeRoute(null) }
                "club" -> { clubIdState.setClubId(activity.intent?.getStringExtra("qa_club_id").orEmpty().ifBlank { "shanhai" }); meRouteState.setMeRoute("club") }
                "rank" -> { tabState.setTab(0); homeTopState.setHomeTop(3); meRouteState.setMeRoute(null) }
                "messagesCenter" -> { meRouteState.setMeRoute("messagesCenter") }
            }
            // Records the state after both passes under the BaomihuaQA tag.
            Log.i(
                "BaomihuaQA",
                "qa route=$qaRoute loggedIn=${session.loggedIn} petals=${session.virtualCoinCents} tab=${tabState.getTab()} me=${meRouteState.getMeRoute()} mode=${session.appMode}",
            )
            // Auto-spend needs both the extra and a session that is logged in after loginDev.
            if (qaAutoSpend && session.loggedIn) {
                // The order id is "gift-qa-" followed by the first 12 hex characters of a random
                // UUID with its dashes removed, giving a fresh id on each run.
                val qaGiftOrderId =
                    "gift-qa-${
                        UUID.randomUUID().toString().replace("-", "").take(12)
                    }"
                runCatching {
                    // Spends 100 cents, which the success log reports as price=1.
                    ApiClient.spendVirtualCoins(
                        session.token,
                        100,
                        qaGiftOrderId,
                        "礼物 小心心",
                    )
                }.onSuccess { remainCents ->
                    runCatching { session.refreshWallet() }
                    // A failed wallet refresh is ignored and the ledger syncs from whatever the
                    // session then holds. Cents become whole units by integer division: 2550
                    // spendable and 1900 remaining give 25 and 19.
                    ledger.syncFromWallet(session.spendableCents / 100, remainCents / 100)
                    Log.i(
                        "BaomihuaGift",
                        "virtual_spend ok price=1 remain_cents=$remainCents petals=${ledger.petals}",
                    )
                }.onFailure { err ->
                    Log.w("BaomihuaGift", "virtual_spend fail: ${err.message}")
                }
            }
            // Only these two extras are removed; qa_user and qa_club_id stay on the intent.
            activity.intent?.removeExtra("qa_route")
            activity.intent?.removeExtra("qa_auto_spend")
        }
}

/**
 * setTab and setHomeTop both just write intValue, so which screen value changes depends only on
 * the receiver passed in.
 */
private fun MutableIntState.setTab(value: Int) { intValue = value }
private fun MutableIntState.setHomeTop(value: Int) { intValue = value }
private fun MutableIntState.getTab(): Int = intValue
private fun MutableState<String?>.setMeRoute(route: String?) { this.value = route }
private fun MutableState<String?>.getMeRoute(): String? = value
private fun MutableState<String>.setClubId(id: String) { this.value = id }
