/*
 * Covers the inbox, friend requests, direct messages, group chats and the message center reached
 * from the me page. Each test opens a route as a given user, acts on the screen, and checks key
 * results through srv.db or through an ApiClient call made with a token from the dev auth
 * endpoint.
 */
package com.selvero.baomihua

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.selvero.baomihua.standin.str
import com.selvero.baomihua.standin.strs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own StandIn.fresh() result,
     * whose db the assertions read.
     */
    private val srv = StandIn.fresh()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun inboxTabShowsTheHintThenTheNotifications() {
        StandIn.launch().use {
            compose.tap("消息")
            compose.waitText("登录后查看消息")
        }
        compose.open("messages").use {
            compose.waitText("欢迎来到爆米花")
            compose.waitText("露露 请求添加你为好友")
        }
    }

    @Test
    fun acceptAndRejectOnlyForPendingRequestsToMe() {
        compose.open("friends").use {
            compose.waitText("等待对方验证") // player -> kiki, outgoing
            assertEquals(1, compose.onAllNodesWithText("接受").fetchSemanticsNodes().size) // lulu -> player only
            // Accepting the one incoming request must remove both buttons, and the stored record
            // fr4 must then read accepted.
            compose.tap("接受")
            compose.waitUntil(10_000) { !compose.shows("接受") && !compose.shows("拒绝") }
            assertEquals("accepted", srv.db.friends["fr4"]!!.str("status"))
        }
        // As kiki, the incoming request from the player can be rejected; afterwards the row shows
        // its rejected state with no accept button.
        compose.open("friends", "qa_user" to "kiki").use {
            compose.tap("拒绝")
            compose.waitText("已拒绝")
            assertFalse(compose.shows("接受"))
        }
    }

    @Test
    fun directMessageSendsOnlyANonBlankDraft() {
        compose.open("friends").use {
            compose.tap("阿木")
            compose.waitText("今晚上分吗？")
            val box = compose.onNode(hasSetTextAction())
            // A whitespace-only draft is sent first and must not raise the empty-message error;
            // the padded draft that replaces it is expected back trimmed.
            box.performTextInput("   ")
            compose.tap("发送")
            box.performTextReplacement("  到了吗  ")
            compose.tap("发送")
            compose.waitText("到了吗")
            assertFalse(compose.shows("消息不能为空"))
            val worker = ApiClient.postJson("/api/auth/dev", JSONObject().put("user_id", "worker"), null)
                .getJSONObject("data").getString("token")
            // Reading the thread from the worker's side through the API confirms the last stored
            // body is the trimmed text.
            assertEquals("到了吗", runBlocking { ApiClient.listDirectMessages(worker, "player") }.last().body)
            compose.tap("返回")
            compose.waitText("露露")
        }
    }

    @Test
    fun groupCreateOpenSendAndBack() {
        compose.open("groups").use {
            compose.waitText("开黑小队")
            compose.tap("新建群")
            compose.onNodeWithText("群名称").performTextInput("周末车队")
            compose.waitUntil(10_000) { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size == 1 } // 阿木, the one friend
            compose.onNode(isToggleable()).performClick()
            compose.tap("创建")
            compose.waitText("2人")
            // The new group stores the creator first, then the one selected friend, matching the
            // two-member count shown.
            assertEquals(listOf("player", "worker"), srv.db.groups.values.last().strs("member_ids"))
            compose.tap("周末车队")
            compose.onNode(hasSetTextAction()).performTextInput("八点集合")
            compose.tap("发送")
            compose.waitText("八点集合")
            compose.tap("返回")
            compose.waitText("开黑小队")
        }
    }

    @Test
    fun messagesCenterFromMe() {
        compose.open("me").use {
            compose.tap("消息中心")
            compose.waitText("欢迎来到爆米花")
            compose.tap("返回")
            compose.waitText("退出登录")
        }
    }
}
