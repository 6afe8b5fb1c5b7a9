/*
 * Launch tests for MainActivity: the first class lets createAndroidComposeRule start the activity
 * and checks the bottom tabs and the me tab. The second uses an empty rule and starts the activity
 * itself, either opening a qa_route directly or delivering a new intent to a running activity.
 */
package com.selvero.baomihua

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheClientBarWithTheStandInServices() {
        for (tab in listOf("首页", "圈子", "发布", "消息", "我的")) compose.onNodeWithText(tab).assertExists()
        compose.waitText("每日委托代做", substring = true)
    }

    @Test
    fun meTabShowsTheMePage() {
        compose.tap("我的")
        compose.waitText("未登录")
    }
}

@RunWith(RobolectricTestRunner::class)
class QaRouteLaunchTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun qaRouteOpensThatPage() {
        compose.open("wallet").use {
            compose.waitText("钱包")
            compose.waitText("可用余额", substring = true)
        }
    }

    @Test
    fun aNewIntentAppliesItsRoute() = StandIn.launch().use { scenario ->
        compose.waitText("每日委托代做", substring = true)
        // getDeclaredMethod finds onNewIntent only because MainActivity declares its own override,
        // and isAccessible lets the test call it; the intent asks for the login route with tab 2.
        scenario.onActivity { a ->
            MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java).apply { isAccessible = true }
                .invoke(a, Intent(a, MainActivity::class.java).putExtra("qa_route", "login").putExtra("qa_login_tab", 2))
        }
        compose.waitText("账号登录")
        compose.waitText("player", substring = true)
    }
}
