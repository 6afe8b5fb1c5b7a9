/*
 * Order tests open routes through the order and input helpers or StandIn.launch and assert on
 * rendered text, using Robolectric shadows where content or started activities are involved.
 * Status changes made in one opened scenario are still there when the next opens within the same
 * test, so buyer and provider steps on one order can follow each other. The advances list lets
 * finished states be checked by the absence of every forward action.
 */
package com.selvero.baomihua

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Service ordering, order detail and its actions, order center, wish list, provider orders tab. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Opens one order's detail as a user; the default is the player, and passing worker gives the
     * provider's side.
     */
    private fun order(id: String, user: String = "player") = compose.open("order", "qa_order_id" to id, "qa_user" to user)
    /**
     * performTextReplacement replaces whatever the field holds rather than appending to it.
     */
    private fun input(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)
    private val advances = listOf("余额支付", "开始服务", "提交交付", "确认完成")

    @Test
    fun serviceCardOrdersWithFavouriteQuantityAndNote() {
        StandIn.launch().use {
            compose.tap("王者 娱乐开黑")
            compose.tap("加入心愿单")
            compose.tap("快捷登录")
            compose.tap("以玩家身份登录")
            // Waiting for the login title to go away keeps the next tap from landing on the login
            // screen.
            compose.waitUntil(5_000) { !compose.shows("账号登录") }
            compose.tap("加入心愿单")
            compose.tap("移出心愿单")
            compose.waitText("已移出心愿单")
            compose.tap("+")
            // One tap on + makes the quantity two, so 2 × ¥10.00 = ¥20.00; after returning from
            // the order the page shows ¥10.00 again.
            compose.waitText("合计 ¥20.00")
            input("备注", "晚上八点")
            compose.tap("下单")
            compose.waitText("订单详情")
            compose.waitText("需求：晚上八点")
            assertTrue(compose.shows("¥20.00") && compose.shows("状态：unpaid"))
            compose.tap("返回")
            compose.waitText("合计 ¥10.00")
        }
    }

    @Test
    fun payWithBalanceDebitsTheWalletOrShowsTheShortfall() {
        order("o3").use {
            compose.tap("余额支付")
            compose.waitText("支付：paid")
            compose.tap("我的")
            compose.waitText("¥1072.00")
        }
        // For this user and service, paying must be refused with the insufficient-balance message.
        compose.open("orderService", "qa_service_id" to "s4", "qa_user" to "lulu").use {
            compose.tap("下单")
            compose.tap("余额支付")
            compose.waitText("余额不足")
        }
    }

    // The action offered follows the status: unpaid → pay, paid → start, working → deliver, delivered → confirm, completed → none.
    @Test
    fun providerStartsAndDeliversThenTheBuyerConfirms() {
        // The start button appearing on the buyer's page confirms the order is paid before the
        // worker opens it.
        order("o3").use { compose.tap("余额支付"); compose.waitText("开始服务") }
        order("o3", "worker").use {
            compose.tap("开始服务")
            compose.tap("提交交付")
            compose.waitText("状态：delivered")
        }
        order("o3").use {
            compose.tap("确认完成")
            compose.waitText("状态：completed")
            assertFalse(advances.any { compose.shows(it) })
        }
    }

    @Test
    fun cancelRefundAndDisputeChangeTheStatusAndAFinishedOrderRefuses() {
        order("o2").use {
            // The note typed here becomes the dispute reason shown once the status turns disputed.
            input("备注", "没准时上线")
            compose.tap("发起争议")
            compose.waitText("状态：disputed")
            assertTrue(compose.shows("争议：没准时上线"))
            compose.tap("申请退款")
            compose.waitText("状态：refunded")
            // A refunded order counts as finished, so cancelling is refused instead of changing
            // the status.
            compose.tap("取消订单")
            compose.waitText("订单已结束，无法操作")
        }
        order("o3").use {
            compose.tap("取消订单")
            compose.waitText("状态：cancelled")
            assertFalse(advances.any { compose.shows(it) })
        }
    }

    @Test
    fun orderChatReachesBothSidesAndABlankDraftCannotBeSent() {
        compose.open("orderChat", "qa_order_id" to "o2").use {
            compose.waitText("爆米花玩家：今晚八点开始可以吗？")
            input("输入消息", "  ")
            compose.onNodeWithText("发送").assertIsNotEnabled()
            input("输入消息", "我上线了")
            compose.tap("发送")
            compose.waitText("爆米花玩家：我上线了")
        }
        // The same chat opened as the owner shows the message under the player's name, so it
        // reached the other side.
        compose.open("orderChat", "qa_order_id" to "o2", "qa_user" to "owner").use { compose.waitText("爆米花玩家：我上线了") }
    }

    @Test
    fun reviewIsSubmittedAndListed() {
        compose.open("orderReview", "qa_order_id" to "o2").use {
            compose.tap("4星")
            input("评价内容", "准时靠谱")
            compose.tap("提交 4 星评价")
            compose.waitText("爆米花玩家 · 4星：准时靠谱")
        }
    }

    @Test
    fun evidenceUploadsAndItsLinkRefreshes() {
        val uri = Uri.parse("content://evidence/shot.png")
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // The content URI is registered on the shadow resolver before the upload tap, so the app
        // can read the 4×4 PNG bytes once the picker result arrives.
        order("o2").use { sc ->
            sc.onActivity { shadowOf(it.contentResolver).registerInputStream(uri, ByteArrayInputStream(png)) }
            compose.tap("上传凭证")
            // nextStartedActivity is the picker the tap started; answering it with RESULT_OK and
            // the URI completes it as if the user had picked the file.
            sc.onActivity { val a = shadowOf(it); a.receiveResult(a.nextStartedActivity, Activity.RESULT_OK, Intent().setData(uri)) }
            compose.waitText("证据已上传，临时链约 15 分钟")
            // Reads the full text of the node containing /evidence/; calls before and after the
            // refresh must return different links.
            val link = { compose.onNodeWithText("/evidence/", true).fetchSemanticsNode().config[SemanticsProperties.Text].first().text }
            val first = link()
            compose.tap("刷新链接")
            compose.waitText("临时查看链接已刷新", true)
            assertNotEquals(first, link())
        }
    }

    @Test
    fun shareCreatesALinkAndStartsAShareIntent() {
        order("o2").use { sc ->
            compose.tap("分享")
            compose.waitText("分享已创建", true)
            var started: Intent? = null
            // Each poll pops the next started activity, and polling ends once the share chooser
            // has been started.
            compose.waitUntil(5_000) { sc.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
            // The chooser carries the real send intent in EXTRA_INTENT, which must be ACTION_SEND
            // with a link under the server's /s/ path.
            val send = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("${StandIn.server.baseUrl}/s/"))
        }
    }

    @Test
    fun orderCenterFiltersByStatusAndBackReturnsToTheList() {
        compose.open("me").use {
            compose.tap("我的订单")
            compose.waitText("和平精英 娱乐陪玩")
            compose.tap("已完成")
            // The completed filter must hide this card; back from an order returns to the list,
            // and a second back reaches the me page.
            compose.waitUntil(5_000) { !compose.shows("和平精英 娱乐陪玩") }
            compose.tap("王者荣耀 巅峰上分")
            compose.waitText("订单详情")
            compose.tap("返回")
            compose.waitText("全部")
            compose.tap("返回")
            compose.waitText("钱包余额")
        }
    }

    @Test
    fun wishListAsksForLoginOpensAndRemovesFavourites() {
        StandIn.launch().use {
            compose.tap("我的")
            compose.tap("心愿单")
            compose.waitText("登录后查看心愿单")
            compose.tap("登录")
            compose.tap("快捷登录")
            compose.tap("以玩家身份登录")
            compose.waitUntil(5_000) { !compose.shows("账号登录") }
            compose.waitText("心愿单是空的")
            compose.tap("首页")
            compose.tap("原神 每日委托代做")
            compose.tap("加入心愿单")
            compose.waitText("移出心愿单")
            compose.tap("我的")
            compose.tap("心愿单")
            compose.tap("原神 每日委托代做")
            compose.waitText("服务详情")
            compose.tap("返回")
            compose.tap("心愿单")
            compose.tap("移除")
            compose.waitText("心愿单是空的")
        }
    }

    @Test
    fun providerOrdersTabListsServedOrdersAndOffersLogin() {
        StandIn.launch().use {
            compose.tap("我的")
            compose.tap("接单端")
            compose.tap("订单")
            compose.tap("登录")
            compose.waitText("账号登录")
        }
        compose.open("provider", "qa_user" to "worker").use {
            compose.tap("订单")
            compose.waitText("服务订单")
            compose.waitText("和平精英 娱乐陪玩")
        }
    }

    @Test
    fun amountsShowFromCents() {
        // 1999 cents shows as ¥19.99, while zero shows a dash instead of ¥0.00.
        assertEquals("¥19.99", ApiClient.orderFromJson(JSONObject().put("amount_cents", 1999)).amountYuan)
        assertEquals("—", ApiClient.orderFromJson(JSONObject().put("amount_cents", 0)).amountYuan)
    }
}
