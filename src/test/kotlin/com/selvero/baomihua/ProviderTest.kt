package com.selvero.baomihua

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.selvero.baomihua.standin.str
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProviderTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val db get() = StandIn.server.db

    /**
     * Polls the condition while Compose idles, for up to ten seconds. It is used for server rows
     * and for text disappearing, which waitText cannot express.
     */
    private fun until(done: () -> Boolean) = compose.waitUntil(10_000, done)

    private fun hub(user: String = "worker") = compose.open("provider", "qa_user" to user)

    /**
     * Clears the field before typing, so text the sheet filled in earlier, as in the edit test,
     * does not remain.
     */
    private fun type(label: String, text: String) = compose.onNodeWithText(label).run { performTextClearance(); performTextInput(text) }

    /**
     * Clicks the first match only, because several nodes can match (for example, one 暂停 per
     * service). It then waits for idle so the next check sees the result.
     */
    private fun press(m: SemanticsMatcher) { compose.onAllNodes(m)[0].performClick(); compose.waitForIdle() }

    /** The hub's 接单 button (the bottom bar's 接单 is selectable). */
    private fun claim() = press(hasText("接单") and !isSelectable())

    @Test
    fun jobHallFiltersByGameAndClaimingOpensTheOrder() {
        // kiki has not verified an identity, so claiming sends this user to the 实名认证 page instead
        // of taking the job.
        hub("kiki").use {
            compose.waitText("求王者上分车")
            compose.waitText("未实名认证，接单前请先认证")
            claim()
            compose.waitText("实名认证")
        }
        hub().use {
            compose.waitText("求王者上分车")
            // The game chip is matched by its text together with a click action, so a plain text
            // node with the same words is not the one pressed.
            press(hasText("和平精英") and hasClickAction())
            until { !compose.shows("求王者上分车") }
            claim()
            compose.waitText("订单详情")
            compose.waitText("吃鸡四排缺一")
            // The claim must write worker as the provider of seeded order o5.
            assertEquals("worker", db.orders["o5"]!!.str("provider_id"))
            compose.tap("返回")
            compose.waitText("求王者上分车")
            // Back in the hall, the claimed job is no longer listed.
            assertFalse(compose.shows("吃鸡四排缺一"))
        }
    }

    /** Service titles and their status lines, in list order. */
    private fun status() = compose.onAllNodes(hasText("原神", substring = true) or hasText("已暂停") or hasText("接单中"))
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() }

    @Test
    fun pausingAServiceTakesItOffTheFeed() {
        hub().use {
            compose.tap("我的服务")
            compose.waitText("原神 每日委托代做")
            press(hasText("暂停"))
            compose.waitText("已暂停「原神 每日委托代做」")
            // The service row's status on the server must become "paused".
            until { db.services["s14"]!!.str("status") == "paused" }
            // Scrolls the list back to the top so the title and its status line are both composed
            // before status() reads them.
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
            // The status line must directly follow the title in list order. If the title is
            // missing, indexOf returns -1 and element 0 is read; if the title is last, getOrNull
            // returns null. Either way the check stays false.
            until { status().run { getOrNull(indexOf("原神 每日委托代做") + 1) == "已暂停" } }
        }
    }

    @Test
    fun publishesAServiceAfterItsChecks() {
        hub().use {
            compose.tap("我的服务")
            compose.tap("发布服务")
            // With an empty sheet, saving stops at the title check; a price of 0 then stops at the
            // price check.
            compose.tap("保存")
            compose.waitText("请填写标题")
            type("标题", "峡谷野王带飞")
            type("价格（元）", "0")
            compose.tap("保存")
            compose.waitText("请填写价格")
            compose.tap("英雄联盟"); compose.tap("教学")
            type("描述", "打野思路全讲透")
            type("价格（元）", "19.99")
            type("单位（如 小时、局）", "局")
            type("标签（逗号分隔）", "打野，教学")
            compose.tap("保存")
            // The sheet has closed once its 保存 button is gone, and only then does the test
            // refresh.
            until { !compose.shows("保存") }
            compose.tap("刷新")
            compose.waitText("峡谷野王带飞")
            compose.waitText("¥19.99 / 局")
        }
        // The new service is taken as the last entry of db.services.
        val s = db.services.values.last()
        // 19.99 yuan is stored as 1999 cents. The tags string "打野，教学" uses a full-width comma and
        // is stored as a two-element JSON array.
        assertEquals(listOf("lol", "教学", "1999", "[\"打野\",\"教学\"]"),
            listOf(s.str("game_id"), s.str("category"), s.str("price_cents"), s.str("tags")))
        compose.open("home").use { compose.waitText("峡谷野王带飞") }
    }

    @Test
    fun editsAServiceInTheSameSheet() {
        hub().use {
            compose.tap("我的服务")
            compose.waitText("原神 每日委托代做")
            press(hasText("编辑"))
            compose.waitText("编辑服务")
            compose.waitField("原神 每日委托代做") // filled in
            type("标题", "原神 深渊满星代打")
            compose.tap("保存")
            until { !compose.shows("保存") }
            compose.tap("刷新")
            compose.waitText("原神 深渊满星代打")
            // The edit must change s14 itself, not add a new row.
            assertEquals("原神 深渊满星代打", db.services["s14"]!!.str("title"))
        }
    }

    @Test
    fun publishesARequestToTheJobHall() {
        hub().use {
            compose.tap("发布需求")
            type("标题", "钻石局双排")
            type("需求说明", "晚上十点后")
            type("预算（元）", "19.99")
            compose.tap("提交需求")
            until { !compose.shows("提交需求") }
            compose.tap("刷新")
            compose.waitText("钻石局双排")
            compose.waitText("¥19.99")
        }
    }

    @Test
    fun restingProvidersLeaveTheOnlineList() {
        // The seed row is set offline first. Opening the hub must switch it online (the first
        // until), and tapping 在线 must set it to resting (休息中).
        val worker = db.users["worker"]!!.put("online", false)
        hub().use {
            until { worker.optBoolean("online") }
            compose.tap("在线")
            compose.waitText("休息中")
            until { !worker.optBoolean("online") }
        }
        compose.open("masters").use {
            compose.waitText("琪琪")
            assertFalse(compose.shows("阿木"))
        }
    }

    @Test
    fun clubsOpenInPlaceAndBackReturnsToTheHub() {
        hub().use {
            compose.tap("俱乐部")
            compose.tap("山海电竞")
            compose.waitText("认证电竞俱乐部，王者、LOL、吃鸡全覆盖", substring = true)
            compose.tap("返回")
            // Back from the club must return to the hub, 接单中心.
            compose.waitText("接单中心")
        }
    }
}
