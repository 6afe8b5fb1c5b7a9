package com.selvero.baomihua

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.selvero.baomihua.ui.theme.AppTheme
import com.selvero.baomihua.ui.theme.ThemeId
import com.selvero.baomihua.ui.theme.ThemePacks
import com.selvero.baomihua.ui.theme.bg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * JUnit builds a new instance for every test method, so this reset runs before each test. Rows
     * one test writes, such as a nickname, a phone or a room title, are gone when the next test
     * starts.
     */
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This is a getter, not a stored field, so each assertion reads StandIn.server.db at the
     * moment it runs.
     */
    private val db get() = StandIn.server.db
    /**
     * performTextReplacement swaps out whatever the field already holds, so a value the page
     * filled in from its load is overwritten rather than added to. onNodeWithText fails when no
     * node or more than one node carries the label.
     */
    private fun type(label: String, value: String) = compose.onNodeWithText(label).performTextReplacement(value)

    @Test
    fun profileSavesNicknameAndBioToServerAndMe() {
        compose.open("me").use {
            compose.tap("编辑资料") // from Me: the page takes its fields from the session it opens with
            compose.waitText("账号 ID：player")
            compose.waitText("手机号：未绑定")
            compose.waitText("周末开黑，只玩快乐局")
            type("昵称", "新昵称")
            type("个人简介", "只打排位")
            compose.tap("保存")
            compose.waitText("已保存")
            // The server row is checked as well as the screen, so the save must reach the users
            // table under "player", which is the default qa_user.
            assertEquals("新昵称", db.users["player"]!!.getString("nickname"))
            assertEquals("只打排位", db.users["player"]!!.getString("bio"))
            compose.tap("返回")
            // After going back, the new nickname must show, so the page that opened the editor
            // shows the saved value and not the one it started with.
            compose.waitText("新昵称")
        }
    }

    @Test
    fun phoneBindsWithTheSmsCodeAndRefusesAWrongOne() {
        compose.open("phone").use {
            type("手机号码", "13911112222")
            compose.tap("发送验证码")
            compose.waitText("验证码已发送", substring = true)
            type("验证码", "0000000")
            compose.tap("验证并绑定")
            compose.waitText("验证码错误")
            type("验证码", StandIn.server.smsCode("13911112222")!!)
            compose.tap("验证并绑定")
            // The screen masks the number, keeping the first three and last four digits
            // (13911112222 becomes 139****2222). The server row keeps the full number, as the
            // assertion below checks.
            compose.waitText("已绑定 139****2222")
            compose.waitText("手机号：139****2222")
            assertEquals("13911112222", db.users["player"]!!.getString("phone"))
        }
    }

    @Test
    fun appearanceRecoloursAtOnceAndSurvivesARelaunch() {
        compose.open("profile").use {
            compose.tap("外观主题")
            compose.tap("深海")
            // The choice applies at once, without a relaunch: AppTheme.pack changes, and the
            // imported bg already equals the pack's background.
            assertEquals(ThemeId.DEEP_SEA, AppTheme.pack.id)
            assertEquals(ThemePacks.of(ThemeId.DEEP_SEA).bg, bg)
        }
        // The second open launches a new activity, and 深海 must still be the chosen theme there.
        compose.open("appearance").use {
            compose.waitText("深海")
            assertEquals(ThemeId.DEEP_SEA, AppTheme.pack.id)
        }
    }

    @Test
    fun identityRefusesAMalformedNumberThenVerifies() {
        compose.open("identity").use {
            compose.waitText("未实名认证")
            type("真实姓名", "张三")
            // This number has only 14 digits, so the form refuses it and the user row gets no
            // identity field.
            type("身份证号", "11010119900307")
            compose.tap("提交认证")
            compose.waitText("请输入 18 位身份证号")
            assertFalse(db.users["player"]!!.has("identity"))
            // Seventeen digits followed by X, which the pure rule tested below accepts.
            type("身份证号", "11010119900307123X")
            compose.tap("提交认证")
            compose.waitText("已实名认证 ✓")
            compose.waitText("认证方式：身份证二要素")
            // Once verified, the time line must hold a value instead of the dash placeholder.
            assertFalse(compose.shows("认证时间：—"))
        }
    }

    @Test
    fun examinerApplicationMarksTheAccountAndMeOnlyToasts() {
        compose.open("examiner").use {
            compose.tap("提交申请")
            // The examiner flag lives in the app's "baomihua" shared preferences, and it must be
            // true right after the application is submitted.
            val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("baomihua", Context.MODE_PRIVATE)
            assertTrue(prefs.getBoolean("examinerVerified", false))
            // Once the flag is set, tapping 考官认证 only raises the toast, which is read back through
            // ShadowToast. The form's 提交申请 button must not be showing.
            compose.tap("考官认证")
            assertEquals("已通过审核", ShadowToast.getTextOfLatestToast())
            assertFalse(compose.shows("提交申请"))
        }
    }

    @Test
    fun onboardingChecklistActionsAndItsPagesReturn() {
        // The session is logged in as worker, whose seed row already has a bound phone and a
        // verified identity, as the first two waits show.
        compose.open("onboarding", "qa_user" to "worker").use {
            compose.waitText("已绑定 138****8000")
            compose.waitText("已认证 · 身份证二要素")
            compose.tap("登记考核意向")
            compose.waitText("已登记考核意向", substring = true)
            compose.tap("新建场次")
            compose.waitText("新建直播考核")
            compose.tap("标记")
            compose.waitText("考核官已对「新建直播考核」标记：待评")
            compose.tap("申请成为考核官")
            compose.waitText("考核官申请")
            compose.tap("返回")
            compose.tap("去入驻")
            compose.waitText("联系方式")
            compose.tap("返回")
            // Going back from the join form must return to the onboarding page.
            compose.waitText("入驻引导")
        }
    }

    @Test
    fun platformJoinSubmitsAndReturnsToMe() {
        compose.open("onboarding").use {
            compose.tap("去入驻")
            compose.waitText("联系方式")
            compose.tap("提交")
            // After submitting, the app lands on a page that shows 编辑资料, and the join form is
            // gone.
            compose.waitText("编辑资料")
            assertFalse(compose.shows("联系方式"))
        }
    }

    @Test
    fun playerProfileOpensServicesClubsGiftAndMatch() {
        compose.open("player").use {
            compose.waitText("阿木")
            compose.waitText("国服打野，带你上王者")
            compose.waitText("陪玩师")
            compose.tap("送礼物")
            compose.waitText("送礼物给 阿木")
            compose.tap("关闭")
            compose.tap("约玩")
            compose.waitText("开始匹配")
            compose.tap("关闭")
            compose.tap("王者荣耀 巅峰上分")
            compose.waitText("下单")
            compose.tap("返回")
            compose.tap("我的")
            compose.tap("陪玩主页")
            compose.tap("山海电竞", substring = true)
            // The club name was already on screen before the tap, so the test first waits for the
            // player page's 'TA 的服务' to disappear. This shows the page was really left before the
            // name is matched again.
            compose.waitUntil { !compose.shows("TA 的服务") }
            compose.waitText("山海电竞", substring = true)
        }
    }

    @Test
    fun myRoomSavesGoesLiveAndJoinsALobbyRoom() {
        compose.open("room").use {
            compose.waitField("爆米花玩家的语音房") // loaded
            compose.waitText("未开播")
            type("房间标题", "夜间电台")
            type("房间公告", "欢迎")
            compose.tap("保存")
            compose.waitText("已保存到云端")
            assertEquals("夜间电台", db.rooms["room-player"]!!.getString("title"))
            compose.tap("开播")
            compose.waitText("直播中 · 听众 0")
            compose.waitText("欢迎")
            // Several lobby rows show 进入. Index 0 takes the first one and scrolls it into view
            // before clicking, and the waits that follow name the room this must be.
            compose.onAllNodesWithText("进入")[0].performScrollTo().performClick()
            compose.waitText("已进入「阿木的上分电台」· 听众 13")
            compose.waitText("听众 13")
            compose.tap("下播")
            compose.waitText("未开播")
            // Going off air must set the room row's live flag back to false on the server.
            assertFalse(db.rooms["room-player"]!!.getBoolean("live"))
        }
    }
}

/** Pure rules: the theme key read back from preferences, and the identity form's check. */
class ProfileRulesTest {
    @Test
    fun themeKeyMapsToItsPackAndUnknownToTheDefault() {
        // Every ThemeId must map back to itself through its own key.
        for (id in ThemeId.entries) assertEquals(id, ThemePacks.ofKey(id.key).id)
        // A key that matches no entry, a null key, and "DEEPSEA" all fall back to DAYLIGHT.
        assertEquals(ThemeId.DAYLIGHT, ThemePacks.ofKey("midnight").id)
        assertEquals(ThemeId.DAYLIGHT, ThemePacks.ofKey(null).id)
        assertEquals(ThemeId.DAYLIGHT, ThemePacks.ofKey("DEEPSEA").id)
    }

    @Test
    fun identityFormAcceptsOnly17DigitsAndADigitOrX() {
        // Surrounding spaces are trimmed, and a final x is accepted in either case. Strings of 17
        // or 19 characters fail, and so does a letter other than X, whether it sits inside the
        // number or at the end.
        assertTrue(identityIdcardValid("11010119900307123X"))
        assertTrue(identityIdcardValid(" 11010119900307123x "))
        assertTrue(identityIdcardValid("110101199003071234"))
        assertFalse(identityIdcardValid("11010119900307123"))
        assertFalse(identityIdcardValid("1101011990030712345"))
        assertFalse(identityIdcardValid("1101011990030712Y4"))
        assertFalse(identityIdcardValid("11010119900307123Y"))
    }
}
