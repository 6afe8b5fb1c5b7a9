/*
 * Drives the club screens through Robolectric and Compose: browsing clubs from home and plaza,
 * club detail, joining, owner review of applications, and the links from a club page to orders,
 * wish list and support. Each block opens a route with compose.open or StandIn.launch, acts
 * through tap and waitText, and closes the returned scenario with use before the next block opens.
 * Several tests also read StandIn.server.db or call ApiClient directly, so both the rendered text
 * and the stored data are asserted.
 */
package com.selvero.baomihua

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ClubsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so StandIn.fresh() runs before every
     * test.
     */
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Returns only after the owner line has rendered, so callers act on a loaded page; the
     * defaults open the player's view of shanhai.
     */
    private fun club(user: String = "player", id: String = "shanhai") =
        compose.open("club", "qa_user" to user, "qa_club_id" to id).also { compose.waitText("主理人", substring = true) }

    /**
     * Turns the stored members JSONArray into a list by index and returns the first entry with a
     * matching user_id; the !! throws if the club id is absent, and first throws
     * NoSuchElementException if the user has no member row.
     */
    private fun member(club: String, user: String) =
        StandIn.server.db.clubs[club]!!.optJSONArray("members").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.first { it.optString("user_id") == user }

    @Test
    fun browserListsClubsAndOpensOne() = compose.open("home").use {
        compose.tap("全部")
        compose.waitText("全部俱乐部")
        compose.waitText("3 成员")
        compose.waitText("1 成员")
        compose.tap("野狼俱乐部")
        compose.waitText("主理人 野狼 · 1 名成员")
    }

    @Test
    fun detailShowsTheClubItsServicesAndMembers() {
        club().use {
            for (t in listOf("山海电竞", "已认证", "主理人 山海老板 · 3 名成员", "认证电竞俱乐部，王者、LOL、吃鸡全覆盖")) compose.waitText(t)
            compose.onNodeWithContentDescription("俱乐部封面").assertExists()
            compose.onNodeWithContentDescription("俱乐部标志").assertExists()
            compose.tap("琪琪")
            compose.waitText("LOL 中单教学")
        }
        val d = runBlocking { ApiClient.getClub("shanhai") }
        // A list of two booleans checks both image URLs in one assertion, matching only the
        // file-name suffix so the host part does not matter.
        assertEquals(listOf(true, true), listOf(d.coverUrl.endsWith("shanhai-cover.jpg"), d.avatarUrl.endsWith("shanhai-logo.png")))
        club().use {
            compose.tap("英雄联盟 中单上分")
            compose.waitText("服务者：琪琪")
        }
    }

    @Test
    fun joinAsksLoginThenLeavesAPendingApplication() {
        StandIn.launch().use {
            compose.tap("山海电竞")
            compose.tap("加入")
            compose.waitText("账号登录")
        }
        club().use {
            compose.onNodeWithText("申请留言").performTextInput("想一起上分")
            compose.tap("加入")
            compose.waitText("入会申请审核中")
            assertEquals(listOf("pending", "想一起上分"), member("shanhai", "player").run { listOf(optString("status"), optString("application_note")) })
        }
    }

    @Test
    fun ownerApprovesAndRejectsApplicants() {
        val token = ApiClient.postJson("/api/auth/dev", JSONObject().put("user_id", "player"), null).getJSONObject("data").getString("token")
        // The player applies through the API before the owner's page opens, so this application is
        // listed next to the one already pending.
        runBlocking { ApiClient.joinClub(token, "shanhai", "带我") }
        club("owner").use {
            compose.waitText("爆米花玩家")
            // Approve buttons can sit below the visible area, so the first one is scrolled into
            // view before the click.
            compose.onAllNodesWithText("通过").onFirst().performScrollTo().performClick()
            compose.waitText("已通过入会申请")
            // Exactly one reject button left means the approved row has gone; the final assert
            // shows lulu was approved and the player rejected.
            compose.waitUntil { compose.onAllNodesWithText("拒绝").fetchSemanticsNodes().size == 1 }
            compose.tap("拒绝")
            compose.waitText("暂无待审核申请")
            compose.waitText("露露")
        }
        assertEquals(listOf("active", "rejected"), listOf(member("shanhai", "lulu"), member("shanhai", "player")).map { it.optString("status") })
    }

    @Test
    fun joinAndManageBlocksFollowMyMembership() {
        // Each triple is a user, a club and the join-block text that user should see; none of them
        // may see the review section, which only the owner sees.
        for ((user, id, shown) in listOf(
            Triple("player", "shanhai", "加入"), Triple("lulu", "shanhai", "入会申请审核中"),
            Triple("worker", "shanhai", "你已是本俱乐部成员"), Triple("player", "wild", "入会申请未通过，可重新申请"),
        )) club(user, id).use {
            compose.waitText(shown)
            assertFalse(compose.shows("入会审核", substring = true))
        }
        club("owner").use { compose.waitText("入会审核（owner）") }
    }

    @Test
    fun ordersAndWishlistLinksAndTheProviderHubClub() {
        club().use {
            compose.tap("我的订单")
            compose.waitText("评审")
            compose.tap("返回")
            compose.tap("心愿单")
            compose.waitText("心愿单是空的")
        }
        compose.open("provider", "qa_user" to "worker").use {
            compose.tap("俱乐部")
            compose.tap("山海电竞")
            compose.waitText("主理人 山海老板 · 3 名成员")
            compose.tap("返回")
            compose.waitText("接单大厅")
        }
    }

    @Test
    fun supportPageNamesTheClubAndGoesBack() = club().use {
        compose.tap("联系客服")
        compose.waitText("山海电竞 · 客服")
        compose.waitText("客服微信：baomihua_kefu")
        compose.tap("返回")
        compose.waitText("主理人 山海老板 · 3 名成员")
    }

    @Test
    fun plazaTilesAndFeaturedClubOpenTheirPages() {
        for ((tile, shown) in listOf("俱乐部" to "全部俱乐部", "排行榜" to "大神榜", "匹配" to "快速匹配", "山海电竞" to "主理人 山海老板 · 3 名成员")) {
            compose.open("plaza").use {
                compose.tap(tile)
                compose.waitText(shown)
            }
        }
    }
}
