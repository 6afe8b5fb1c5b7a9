/*
 * Robolectric UI tests for the activity pages: check-in, loot box, dress-up backpack, activity
 * board, coupons, rankings, articles and support, and several plain pages. Each test resets
 * StandIn through init, then often seeds or edits StandIn.server.db directly before or during the
 * test. It then asserts on both the screen and the stored rows. roundTrip is shared by the
 * navigation tests: it opens each tile and checks the page, then comes back to the hub.
 */
package com.selvero.baomihua

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selvero.baomihua.standin.str
import com.selvero.baomihua.standin.wallet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val db get() = StandIn.server.db
    /**
     * optInt gives 0 when the wallet has no coin field.
     */
    private fun playerCoins() = db.wallet("player").optInt("virtual_coin_cents")

    /** Taps each tile, sees its page (mark shown, the hub's [hub] text gone), goes back by [back] to the hub. */
    private fun roundTrip(hub: String, back: String, vararg pages: Pair<String, String>) {
        for ((tile, mark) in pages) {
            compose.tap(tile)
            compose.waitText(mark, substring = true)
            // The tile name is the failure message, so a page that did not replace the hub names
            // its tile.
            assertFalse(tile, compose.shows(hub))
            compose.tap(back)
            compose.waitText(hub)
        }
    }

    @Test
    fun dailyCheckInGrantsWholeCoinsAndItsLinkOpensLootOrCoupons() {
        // Seeded in cents. The page shows whole coins, so 250 shows as 2.
        db.wallet("player").put("virtual_coin_cents", 250)
        compose.open("me").use {
            compose.tap("每日任务")
            compose.waitText("2") // 250 cents are 2 whole coins
            compose.tap("签到")
            compose.waitText("7")
            compose.waitText("签到成功，+5 花瓣币")
            // Check-in adds 5 coins, or 500 cents: 250 + 500 = 750, and the second check-in below
            // reaches 1250.
            assertEquals(750, playerCoins())
            compose.tap("更多福利")
            compose.waitText("开启") // the route's link: the loot box
            compose.tap("返回")
            compose.tap("首页")
            compose.tap("每日签到") // the daily sheet
            compose.tap("签到")
            compose.waitText("签到成功，+5 花瓣币") // its count follows the session's wallet, which may still be loading
            assertEquals(1250, playerCoins())
            compose.tap("更多福利")
            compose.waitText("新人券") // the sheet's link: coupons
            compose.tap("关闭")
            compose.waitText("我的花瓣币")
        }
    }

    @Test
    fun lootBoxDrawsOnceAtATimeAndShowsPrizeAndBalance() {
        compose.open("me").use {
            compose.tap("盲盒")
            compose.waitText("花瓣币 20")
            // The click action is taken straight from the semantics node, so it can be called
            // twice in a row without waiting.
            val open = compose.onNodeWithText("开启").fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
            // Both calls run in one UI-thread block, so the second comes before the first draw can
            // finish. The stored draw count of 1 proves the second was refused.
            compose.runOnUiThread { open(); open() } // a second tap while the first draw runs
            compose.waitText("花瓣币 ×50")
            // 20 coins + a prize of 50 = 70. The later draw of 10 brings it to 80.
            compose.waitText("花瓣币 70")
            compose.waitForIdle()
            assertEquals(1, db.wallet("player").optInt("loot_draws"))
            compose.tap("返回")
            compose.tap("首页")
            compose.tap("开宝箱") // the loot sheet
            compose.tap("开启")
            compose.waitText("花瓣币 ×10")
            compose.waitText("花瓣币 80")
        }
    }

    @Test
    fun backpackEquipsAnOwnedItemAndShowsARefusedEquip() {
        compose.open("me").use {
            compose.tap("装扮商城")
            compose.tap("我的装扮")
            compose.waitText("烈焰气泡")
            // Only unworn items show an enabled 穿戴, so index 0 here is the first unworn item.
            compose.onAllNodesWithText("穿戴")[0].performClick() // 猫耳头饰 (星光头像框 is worn)
            compose.waitText("已穿戴「猫耳头饰」")
            // After equipping, dr2 must be the player's only equipped item, so the previous one
            // must have been taken off.
            assertEquals(listOf("dr2"), db.dress.filter { it.optBoolean("equipped") && it.str("user_id") == "player" }.map { it.str("id") })
            // Waits for the list to reload with two enabled 穿戴 buttons before touching index 1.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("穿戴") and isEnabled()).fetchSemanticsNodes().size == 2 } // reloaded
            // The item is removed from the server only, so the client still offers it and the
            // refusal must come from the server.
            db.dress.removeIf { it.str("id") == "dr3" } // 烈焰气泡 is no longer owned: the server refuses it
            compose.onAllNodesWithText("穿戴")[1].performClick()
            compose.waitText("未拥有该装扮")
            assertFalse(compose.shows("已穿戴「烈焰气泡」"))
            compose.tap("返回")
            compose.waitText("装扮商城")
            compose.onNodeWithText("我的装扮").assertExists()
        }
    }

    @Test
    fun activityBoardTilesOpenTheirPagesAndComeBack() {
        compose.open("me").use {
            compose.tap("活动中心")
            // The hub text 去领券 is also a tile here. Its own page must hide it and show 周末券.
            roundTrip(
                "去领券", "返回", "签到任务" to "我的花瓣币", "幸运宝箱" to "开启", "赛事中心" to "暂无赛事",
                "装扮商城" to "我的装扮", "优惠券" to "新人券", "去领券" to "周末券",
            )
            compose.tap("返回")
            compose.waitText("每日任务")
            compose.tap("首页")
            compose.tap("活动专区") // the activity sheet
            // The sheet has no back button on most pages, so these go back with 关闭, while the loot
            // box page goes back with 返回.
            roundTrip("活动中心", "关闭", "签到任务" to "我的花瓣币", "赛事中心" to "暂无赛事", "装扮商城" to "我的装扮", "优惠券" to "新人券")
            roundTrip("活动中心", "返回", "幸运宝箱" to "开启")
        }
    }

    @Test
    fun couponCenterClaimsOne() {
        compose.open("me").use {
            compose.tap("优惠券")
            compose.waitText("开黑券")
            compose.onAllNodesWithText("领取")[0].performClick()
            compose.waitText("已领取「新人券」")
            // Exact text match: one button now reads 已领取, and the two unclaimed coupons still read
            // 领取.
            assertEquals(1, compose.onAllNodesWithText("已领取").fetchSemanticsNodes().size)
            assertEquals(2, compose.onAllNodesWithText("领取").fetchSemanticsNodes().size)
        }
    }

    @Test
    fun rankWallSwitchesTypesAndShowsTheReasonOfAnEmptyList() {
        compose.open("me").use {
            compose.tap("排行榜")
            compose.waitText("¥18800.00")
            compose.tap("土豪榜")
            compose.waitText("爆米花玩家")
            // Removing the seeded service ranking makes the next fetch return an empty list, and
            // the page must name the missing type.
            db.seed.getJSONObject("ranks").remove("service")
            compose.tap("服务榜")
            compose.waitText("暂无「service」榜单数据")
        }
    }

    @Test
    fun articlesAgreementsAndSupportShowTheServersContent() {
        compose.open("me").use { scenario ->
            compose.tap("文章")
            compose.waitText("看好评率、看接单数、先聊再下单")
            compose.tap("返回")
            compose.tap("协议")
            compose.waitText("欢迎使用爆米花陪玩平台", substring = true)
            compose.tap("隐私政策")
            compose.waitText("我们仅为提供服务收集必要信息", substring = true)
            compose.tap("返回")
            compose.tap("客服")
            compose.tap("复制")
            compose.waitText("已复制微信号")
            compose.tap("拨打")
            scenario.onActivity { a ->
                val clip = a.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
                assertEquals("baomihua_kefu", clip.toString())
                val dial = shadowOf(a).nextStartedActivity
                assertEquals(Intent.ACTION_DIAL, dial.action)
                assertEquals("tel:400-820-0520", dial.dataString)
            }
        }
    }

    @Test
    fun peiliaoJuryAndTournamentOpenTheirPages() {
        compose.open("me").use {
            compose.tap("陪聊")
            compose.tap("查看")
            compose.waitText("服务详情")
            compose.waitText("深夜语音陪聊")
            compose.tap("返回")
            compose.tap("赛事")
            compose.waitText("暂无赛事")
            compose.tap("返回")
            compose.tap("评审团")
            // Each 评审团 tile is checked by a title on its page.
            roundTrip("评审团", "返回", "申请评审员" to "考核官申请", "我的订单" to "待付款", "平台规则" to "用户协议")
        }
    }

    @Test
    fun plainPagesOpenWithTheirTitleAndGoBack() {
        compose.open("me").use {
            compose.tap("心情")
            compose.waitText("今日心情")
            compose.tap("返回")
            compose.waitText("每日任务")
            compose.tap("更多玩法")
            roundTrip(
                "更多功能", "返回", "老板留言" to "老板留言", "黑名单同步" to "黑名单同步", "今日心情" to "今日心情",
                "性格标签" to "性格标签", "推广加速" to "推广加速", "我的订阅" to "我的订阅",
            )
            compose.tap("啄木鸟")
            compose.tap("帮助")
            compose.waitText("啄木鸟帮助")
            compose.tap("知道了")
            assertFalse(compose.shows("啄木鸟帮助"))
            compose.tap("返回")
            compose.waitText("更多功能")
            compose.tap("快速匹配")
            compose.waitText("开始匹配")
            // Quick match opens on top of the 更多功能 page, so both texts are shown together.
            assertTrue(compose.shows("更多功能"))
        }
    }
}
