/*
 * Checks the home feed and the routes reachable from it, plus two ApiClient functions tested
 * without any UI. UI tests start from home(), then drive sort, paging, filters, search, top tabs
 * and route sheets. The nowhere helper is polled inside waitUntil to prove a card has left every
 * scrollable list, not just the visible part. The query test points ApiClient at a local
 * HttpServer through the baomihua.host property and records the raw query string it receives.
 */
package com.selvero.baomihua

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** True when no list holds the text, even scrolled to the end; the lists go back to their top. */
private fun ComposeTestRule.nowhere(text: String): Boolean {
    // Each list is asked to scroll to a node holding the text; performScrollToNode fails when none
    // exists, and runCatching turns that failure into false, while any stops at the first list
    // that succeeds.
    val lists = onAllNodes(hasScrollToNodeAction())
    val found = shows(text) || lists.fetchSemanticsNodes().indices.any { i -> runCatching { lists[i].performScrollToNode(hasText(text)) }.isSuccess }
    // Every list goes back to index 0 whether or not the text was found, so the next tap or check
    // starts from the top items.
    lists.fetchSemanticsNodes().indices.forEach { i -> runCatching { lists[i].performScrollToIndex(0) } }
    return !found
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Waiting for both texts ensures the coupon section and the first page of services have loaded
     * before a test acts.
     */
    private fun home() = StandIn.launch().also { compose.waitText("好券推荐"); compose.waitText("原神 每日委托代做") }

    @Test
    fun feedSortsPagesFiltersAndSearches() = home().use {
        compose.tap("热门")
        // Under the hot sort this card must be off the first page; it returns only after loading
        // more.
        compose.waitUntil(10_000) { compose.nowhere("和平精英 夜猫陪玩") }
        compose.waitText("王者荣耀 巅峰上分")
        compose.tap("加载更多")
        compose.waitText("和平精英 夜猫陪玩")
        compose.waitText("没有更多了")
        compose.tap("王者荣耀")
        // Game filter, category filter and search each narrow the feed; every step waits until a
        // card it excludes is gone.
        compose.waitUntil(10_000) { compose.nowhere("原神 每日委托代做") }
        compose.tap("上分")
        compose.waitUntil(10_000) { compose.nowhere("山海 王者陪练") }
        compose.waitText("王者荣耀 巅峰上分")
        compose.waitText("搜索服务")
        compose.onNodeWithText("搜索服务").performTextInput("辅助")
        compose.onNodeWithText("搜索").performSemanticsAction(SemanticsActions.OnClick) // the match button floats over it
        compose.waitUntil(10_000) { compose.nowhere("王者荣耀 巅峰上分") }
        compose.waitText("王者 辅助上分")
    }

    @Test
    fun announcementAndCouponsShow() = home().use {
        compose.waitText("五一狂欢季")
        compose.waitText("首单满 50 减 10")
    }

    @Test
    fun clubsRowOpensDetailAndBrowser() = home().use {
        compose.tap("山海电竞")
        compose.waitText("主理人 山海老板 · 3 名成员")
        compose.tap("返回")
        compose.tap("全部")
        compose.waitText("全部俱乐部")
    }

    @Test
    fun serviceCardOpensItsOrderPageAndProviderTheProfile() = home().use {
        compose.tap("原神 每日委托代做")
        compose.waitText("¥8.00 / 次")
        compose.tap("返回")
        compose.waitText("原神 每日委托代做")
        compose.onAllNodesWithText("阿木").onFirst().performClick()
        compose.waitText("国服打野，带你上王者")
    }

    @Test
    fun topTabsSwitchInPlace() = home().use {
        for ((tab, shown) in listOf("大神" to "琪琪", "赛事" to "暂无赛事", "排行" to "山海老板", "评审" to "申请评审员", "活动" to "幸运宝箱", "推荐" to "热门俱乐部")) {
            compose.tap(tab)
            compose.waitText(shown)
        }
    }

    @Test
    fun routeSheetsOpenAndClose() = home().use {
        for ((tile, title) in listOf("每日签到" to "签到任务", "开宝箱" to "幸运宝箱", "领券" to "优惠券", "装扮" to "装扮商城", "看赛事" to "赛事中心", "活动专区" to "活动中心")) {
            compose.tap(tile)
            compose.waitText(title)
            compose.tap(if (tile == "开宝箱") "返回" else "关闭")
            // Title and close button must both be gone before the next tile is tapped, so one
            // sheet is fully dismissed before another opens.
            compose.waitUntil { !compose.shows(title) && !compose.shows("关闭") }
        }
        compose.tap("活动专区")
        // A sheet opened inside the activity center closes back to it, so two closes are needed to
        // get home.
        compose.tap("签到任务")
        compose.waitText("我的花瓣币")
        compose.tap("关闭")
        compose.waitText("活动中心")
        compose.tap("关闭")
        compose.waitUntil { !compose.shows("活动中心") && !compose.shows("关闭") }
    }

    @Test
    fun matchNeedsLoginThenMatchesAProvider() {
        home().use {
            compose.tap("匹配")
            compose.waitText("请先登录后再开始匹配")
        }
        compose.open("match").use {
            compose.waitText("英雄联盟")
            compose.onAllNodesWithText("英雄联盟").onLast().performClick()
            compose.onNodeWithText("需求").performTextInput("钻石局")
            compose.tap("＋")
            compose.tap("开始匹配")
            compose.waitText("匹配成功：琪琪")
            compose.waitText("单价 ¥42.00")
            // The order is taken as the last value of orders; the plus tap makes the quantity two,
            // so 2 × 4200 = 8400 cents at the ¥42.00 unit price.
            val order = StandIn.server.db.orders.values.last()
            assertEquals(listOf(8400, "钻石局"), listOf(order.optInt("amount_cents"), order.optString("requirements")))
            compose.waitText("订单号 ${order.optString("order_no")}")
        }
    }

    @Test
    fun listServicesSendsOnlyFilledFiltersEncoded() {
        val seen = ArrayList<String>()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            seen += ex.requestURI.rawQuery
            val b = """{"data":{"items":[]}}""".toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        http.start()
        // The previous host is restored in finally and the server stopped, so later tests keep
        // their host even if the call throws.
        val old = System.getProperty("baomihua.host")
        System.setProperty("baomihua.host", "http://127.0.0.1:${http.address.port}")
        try {
            // The empty clubId and whitespace-only providerId are left out of the query; other
            // values are form-encoded, so the category's space becomes +, & becomes %26 and the +
            // in q becomes %2B.
            runBlocking { ApiClient.listServices(12, 24, clubId = "", providerId = " ", category = "上分 a&b", gameId = "wz", q = "C+") }
        } finally {
            if (old == null) System.clearProperty("baomihua.host") else System.setProperty("baomihua.host", old)
            http.stop(0)
        }
        assertEquals(listOf("limit=12&offset=24&category=%E4%B8%8A%E5%88%86+a%26b&game_id=wz&q=C%2B"), seen)
    }

    @Test
    fun bootstrapGamesDropDisabledAndBlankCategoriesAndResolveCovers() {
        val games = ApiClient.parseBootstrapGames(JSONObject(
            """{"games":[{"id":"a","cover_url":"/m/a.png","categories":["上分"," ",""]},{"id":"b","enabled":false},
               {"id":"c","cover_url":"m/c.png","enabled":true},{"id":"d","cover_url":"http://x/d.png"},{"id":"e"}]}"""))
        // Game b is dropped because enabled is false, while e has no enabled key and is kept; of
        // a's categories only the non-blank one survives.
        assertEquals(listOf("a", "c", "d", "e"), games.map { it.id })
        assertEquals(listOf("上分"), games[0].categories)
        val h = ApiClient.HOST
        // Relative covers, with or without a leading slash, are joined to ApiClient.HOST; the
        // absolute URL is kept as is and a missing cover becomes an empty string.
        assertEquals(listOf("$h/m/a.png", "$h/m/c.png", "http://x/d.png", ""), games.map { it.coverUrl })
    }
}
