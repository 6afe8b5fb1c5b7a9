/*
 * Robolectric UI tests for login and the 我的 page, plus a network-level test of how ApiClient sends
 * the token. JUnit builds a new test instance for each test, so the init block resets StandIn
 * before every test. The empty compose rule launches no activity: each test starts the app with
 * StandIn.launch() or compose.open(...), and closes it with use. Steps depend on order, because
 * each tap waits for the text the previous screen shows.
 */
package com.selvero.baomihua

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Runs once per test, because each test method gets its own instance.
     */
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Goes from the bottom bar to the login sheet, and picks a tab only when one is named.
     */
    private fun openLogin(tab: String? = null) {
        compose.tap("我的")
        compose.tap("登录")
        compose.waitText("账号登录")
        tab?.let { compose.tap(it) }
    }

    private fun loginClosesOnMe(id: String) {
        compose.waitText("ID: $id")
        // Login counts as finished only when the ID line appears and the login title has gone
        // within 5 seconds.
        compose.waitUntil(5_000) { !compose.shows("账号登录") }
    }

    /** All texts of the (merged) node that shows [label], in order. */
    private fun texts(label: String) =
        compose.onNodeWithText(label).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString(" ")

    @Test
    fun devAccountLogin() {
        StandIn.launch().use {
            openLogin("开发账号")
            compose.tap("阿木")
            loginClosesOnMe("worker")
            compose.waitText("阿木")
        }
    }

    @Test
    fun quickPlayerLogin() {
        StandIn.launch().use {
            openLogin("快捷登录")
            compose.tap("以玩家身份登录")
            loginClosesOnMe("player")
            compose.waitText("爆米花玩家")
        }
    }

    @Test
    fun phoneCodeLoginBindsOnlyWithTheIssuedCode() {
        StandIn.launch().use {
            openLogin()
            compose.onNodeWithText("手机号").performTextInput("13912345678")
            compose.tap("发送验证码")
            compose.waitText("验证码已发送")
            // Reads the code the server issued for this number. The test then enters a different
            // code on purpose: 222222 when the issued code is 111111, otherwise 111111.
            val code = StandIn.server.smsCode("13912345678")!!
            compose.onNodeWithText("验证码").performTextInput(if (code == "111111") "222222" else "111111")
            compose.tap("验证并登录")
            compose.waitText("验证码错误")
            // After the wrong code the sheet must still be open, and the masked number must not
            // show.
            assertTrue(compose.shows("账号登录"))
            assertFalse(compose.shows("139****5678"))
            // Replacement clears the wrong code instead of appending to it.
            compose.onNodeWithText("验证码").performTextReplacement(code)
            compose.tap("验证并登录")
            loginClosesOnMe("player")
            compose.waitText("139****5678")
        }
    }

    @Test
    fun logoutReturnsToHomeLoggedOut() {
        compose.open("me").use {
            compose.tap("退出登录")
            compose.waitText("每日委托代做", substring = true)
            compose.tap("我的")
            compose.waitText("未登录")
        }
    }

    @Test
    fun mePageShowsTheAccountAndOpensItsEntries() {
        compose.open("me").use {
            compose.waitText("爆米花玩家")
            compose.waitText("普通会员")
            // The waits allow for the wallet and order counts loading after the page first shows.
            compose.waitUntil(10_000) { texts("钱包余额").startsWith("¥1090.00 钱包余额") }
            compose.waitUntil(10_000) { texts("待付款") == "我的订单 1 待付款 1 进行中 0 已交付 0 退款" }
            // Each pair is an entry label and a title that must appear once it opens. Coming back
            // must show 退出登录 again, which proves the 我的 page returned.
            for ((entry, title) in listOf("会员中心" to "会员", "编辑资料" to "个人资料", "消息中心" to "欢迎来到爆米花")) {
                compose.tap(entry)
                compose.waitText(title)
                compose.tap("返回")
                compose.waitText("退出登录")
            }
            compose.tap("通知")
            assertEquals("通知中心待接入", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun modeSwitchChangesTheBarAndSurvivesRelaunch() {
        compose.open("me").use {
            compose.tap("接单端")
            compose.waitText("接单")
            assertTrue(compose.shows("订单"))
            assertFalse(compose.shows("首页") || compose.shows("用户端"))
        }
        // A second launch in the same test must keep worker mode, so the bar still shows 接单 and
        // not 首页.
        StandIn.launch().use {
            compose.waitText("接单")
            assertFalse(compose.shows("首页"))
            compose.tap("我的")
            compose.tap("用户端")
            for (tab in listOf("首页", "圈子", "发布", "消息", "我的")) compose.waitText(tab)
            assertFalse(compose.shows("接单端"))
        }
    }

    @Test
    fun adminEntryOpensTheAdminPageInABrowser() {
        // The extra pair is passed to compose.open as given. The page must then show the admin
        // role before the admin entry is used.
        compose.open("me", "qa_user" to "admin").use { scenario ->
            compose.waitText("运营管理员")
            compose.tap("管理后台")
            scenario.onActivity {
                // The admin entry must start an outside VIEW intent with the admin address, not
                // open an in-app page.
                val sent = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, sent.action)
                assertEquals("https://app.example/admin/", sent.dataString)
            }
        }
    }

    @Test
    fun tokenSentOnlyWhenNotBlankAndAFailedLoginStaysLoggedOut() {
        val seen = ArrayList<String?>()
        // Port 0 lets the system pick a free port. Every request, whatever its path or method,
        // records its Authorization header.
        val rec = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        rec.createContext("/") { ex ->
            seen.add(ex.requestHeaders.getFirst("Authorization"))
            // The answer is a 200 with a token but no user, so a login that reads it has nothing
            // to sign in with.
            val b = """{"data":{"token":"half"}}""".toByteArray() // a login answer without its user
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) }
        }
        rec.start()
        val host = System.getProperty("baomihua.host")
        // Points ApiClient at the recorder, and the finally block restores the host the app had
        // before.
        System.setProperty("baomihua.host", "http://127.0.0.1:${rec.address.port}")
        val session = SessionStore(ApplicationProvider.getApplicationContext())
        try {
            // Five verbs are sent with a blank token and then with "k", so the expected headers
            // are five nulls followed by five "Bearer k".
            for (t in listOf("", "k")) {
                ApiClient.getJson("/x", t); ApiClient.postJson("/x", JSONObject(), t); ApiClient.putJson("/x", JSONObject(), t)
                ApiClient.patchJson("/x", JSONObject(), t); ApiClient.deleteJson("/x", t)
            }
            assertEquals(List(5) { null } + List(5) { "Bearer k" }, seen)
            // A login answer without its user must fail, and must not mark the session as logged
            // in.
            assertTrue(runBlocking { loginDev(session, "player") }.isFailure)
            assertFalse(session.loggedIn)
        } finally {
            System.setProperty("baomihua.host", host); rec.stop(0)
        }
        // Runs against the restored host, where the unknown dev account must also fail.
        assertTrue(runBlocking { loginDev(session, "nobody") }.isFailure)
        assertFalse(session.loggedIn)
    }
}
