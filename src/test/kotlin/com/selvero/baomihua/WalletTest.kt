/*
 * Tests the wallet, withdrawal, deposit, membership and gift pages, checking amounts as the pages
 * format them: a yen sign and two decimals. The init block resets the server, so each test starts
 * from the seeded balance of ¥1090.00. Money is moved through the UI and the result is read from
 * the screen. input replaces a field's whole text, so a second amount never adds to the first.
 */
package com.selvero.baomihua

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Wallet, deposits, membership and gifts. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun input(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)

    @Test
    fun walletShowsBalancesLedgerAndItsChipsScroll() {
        compose.open("me").use {
            compose.tap("钱包余额")
            compose.waitText("¥1090.00")
            compose.waitText("保证金 ¥0.00 / 需 ¥500.00")
            compose.waitText("进行中 ¥0.00 · 结算中 ¥0.00 · 提现冻结 ¥0.00")
            // substring = true because the ledger row carries more text than this.
            compose.waitText("TU1 · ¥1200.00", true)
            compose.tap("收支明细")
            // assertIsDisplayed, unlike waitText, does not scroll, so the 流水 text must already be
            // on screen.
            compose.onNodeWithText("流水").assertIsDisplayed()
        }
    }

    // Yuan text becomes whole cents (19.99 → 1999); blank and zero amounts never reach the server.
    @Test
    fun topUpGrowsTheBalanceAndBlankOrZeroIsRefused() {
        compose.open("wallet").use {
            compose.tap("充值")
            // Tapping with the field still empty is refused.
            compose.waitText("请输入有效金额")
            input("充值金额（元）", "19.99")
            compose.tap("充值")
            // 1090.00 + 19.99 = 1109.99.
            compose.waitText("¥1109.99")
            compose.waitText("+¥19.99")
            compose.waitText("¥19.99 · recharge · paid", true)
            input("充值金额（元）", "0")
            compose.tap("充值")
            // A zero amount is refused with the same message as a blank one.
            compose.waitText("请输入有效金额")
        }
    }

    @Test
    fun withdrawSubmitsARowAndMoreThanTheBalanceIsRefused() {
        compose.open("wallet").use {
            input("提现金额（元）", "100")
            input("收款人姓名", "张三")
            compose.tap("提现")
            // 1090.00 − 100 = 990.00.
            compose.waitText("¥990.00")
            compose.waitText("¥100.00 · submitted", true)
            input("提现金额（元）", "5000")
            compose.tap("提现")
            // 5000 is more than the 990.00 left, so the withdrawal is refused.
            compose.waitText("可提现余额不足")
        }
    }

    // A deposit top-up raises the deposit and leaves the spendable balance alone.
    @Test
    fun depositLedgerPaymentRaisesTheDepositNotTheBalance() {
        compose.open("deposit").use {
            compose.waitText("未达标")
            input("缴纳金额（元，默认 200）", "19.99")
            compose.tap("缴纳保证金")
            compose.waitText("已缴 ¥19.99")
            compose.waitText("¥19.99 · paid", true)
            input("缴纳金额（元，默认 200）", "480.01")
            compose.tap("缴纳保证金")
            // 19.99 + 480.01 = 500.00, which meets the ¥500.00 the wallet lists as needed, so the
            // status turns to 已达标.
            compose.waitText("已达标")
            compose.tap("返回")
            // After 500.00 went into the deposit, the balance still reads 1090.00.
            compose.waitText("¥1090.00")
        }
    }

    @Test
    fun depositReviewPaysAndShowsTheNewStatus() {
        compose.open("wallet").use {
            compose.tap("保证金")
            compose.waitText("¥0.00 / ¥500.00 · 未达标")
            compose.waitText("¥0.00 / ¥200.00")
            input("缴纳金额（元，默认 200）", "19.99")
            compose.tap("缴纳保证金")
            // After paying 19.99, both deposit lines rise from ¥0.00 to ¥19.99.
            compose.waitText("¥19.99 / ¥500.00 · 未达标")
            compose.waitText("¥19.99 / ¥200.00")
        }
        // Back from the deposit review returns to the wallet, even after the order center left its return route.
        compose.open("me").use {
            compose.tap("我的订单")
            // More than one node carries 我的, so isSelectable picks the bottom-bar tab.
            compose.onNode(hasText("我的") and isSelectable()).performClick()
            compose.tap("钱包余额")
            compose.tap("保证金")
            compose.tap("返回")
            // 收支明细 is on the wallet page, so this shows Back landed on the wallet.
            compose.waitText("收支明细")
        }
    }

    @Test
    fun depositCardsHelpOpensAndCloses() {
        compose.open("depositCards").use {
            compose.tap("说明")
            compose.waitText("保证金说明")
            compose.tap("知道了")
            compose.waitUntil(5_000) { !compose.shows("保证金说明") }
        }
    }

    @Test
    fun membershipShowsTierSpendAndRules() {
        compose.open("me").use {
            compose.tap("会员中心")
            compose.waitText("当前等级 普通")
            compose.waitText("累计消费 ¥110.00")
            // Spend so far is 110.00 and the gap is 390.00, so the page puts 银卡 at 500.00.
            compose.waitText("距 银卡 还差 ¥390.00")
            compose.tap("规则")
            compose.onNodeWithText("会员规则").assertIsDisplayed()
            compose.tap("收起")
            compose.waitUntil(5_000) { !compose.shows("会员规则") }
        }
    }

    // A spend past the virtual balance is refused with the stand-in's error.
    @Test
    fun giftSpendsVirtualCoinsAndTooFewIsRefused() {
        compose.open("player", "qa_user" to "player").use {
            compose.tap("送礼物")
            compose.waitText("花瓣币余额 20")
            compose.tap("玫瑰")
            compose.tap("赠送")
            // 玫瑰 took the balance from 20 to 10 coins, and 火箭 is then refused with 10 left.
            compose.waitText("花瓣币余额 10")
            compose.waitText("已打赏 玫瑰 给 阿木", true)
            compose.tap("火箭")
            compose.tap("赠送")
            compose.waitText("花瓣币余额不足")
        }
    }
}
