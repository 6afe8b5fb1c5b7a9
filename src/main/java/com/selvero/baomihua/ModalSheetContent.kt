/*
 * Maps a home-sheet key to a title and a screen, wiring each screen's back and navigation
 * callbacks to the shared home-sheet state. The title and the body switch on the same key, so a
 * new sheet needs a branch in both. Any unknown key falls through to the tournament board under
 * its title.
 */
package com.selvero.baomihua

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun ColumnScope.ModalSheetContent(
    sheet: String,
    homeSheetReturn: MutableState<String?>,
    homeSheet: MutableState<String?>,
    ledger: CurrencyLedger,
    session: SessionStore,
    meReturnRoute: MutableState<String>,
    meRoute: MutableState<String?>,
) {
    // The loot box sheet is shown without a sheet nav bar.
    val title = when (sheet) {
        "activity" -> "活动中心"
        "loot" -> null
        "daily" -> "签到任务"
        "coupons" -> "优惠券"
        "dress" -> "装扮商城"
        else -> "赛事中心"
    }
    // The sheet fills the width and 92% of the available height.
    Column(Modifier.fillMaxWidth().fillMaxHeight(0.92f)) {
        // Only the loot key gives a null title, so only that sheet has no nav bar and no close
        // action from it.
        if (title != null) {
            BmSheetNav(title, HomeSheetCloseOrReturn(homeSheetReturn, homeSheet))
        }
        // Weight 1f gives the body the height left after the nav bar, or all of it when there is
        // no bar.
        Box(Modifier.weight(1f)) {
            // Same keys as the title switch above, so both branches must stay in step.
            when (sheet) {
                "activity" -> ActivityBoardPage(
                    onSelectEvent = HomeSheetRouteSelection(homeSheetReturn, homeSheet, meRoute),
                    onBack = CloseActivitySheetAction(homeSheetReturn, homeSheet),
                    sheetBack = true,
                )
                "loot" -> LootBoxScreen(ledger, onBack = CloseLootSheetAction(homeSheetReturn, homeSheet))
                "daily" -> DailyTaskScreen(
                    onBack = CloseDailySheetAction(homeSheetReturn, homeSheet),
                    ledger = ledger,
                    userCoins = session.virtualCoinCents / 100,
                    onOpenMorePerks = ShowCouponsHomeSheetAction(homeSheetReturn, homeSheet),
                    sheetBack = true,
                )
                "coupons" -> CouponCenterScreen(onBack = CloseCouponsSheetAction(homeSheetReturn, homeSheet), sheetBack = true)
                "dress" -> DressShopScreen(
                    onBack = HomeSheetCloseOrReturn(homeSheetReturn, homeSheet),
                    onNavigateToMyDress = ResetDressRoutesAction(homeSheet, meReturnRoute, meRoute),
                    sheetBack = true,
                )
                else -> TournamentBoardPage(onBack = null, sheetBack = true)
            }
        }
    }
}
