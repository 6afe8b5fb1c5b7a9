/*
 * Robolectric UI tests for the circle: feed tabs, the video feed's like, comment, share and gift,
 * publishing with helpers and media, and keeping posts locally when logged out or offline. A fixed
 * screen size and density keep the position checks and scrolling the same from run to run. Media
 * picking is answered by hand: a content Uri is registered with the Robolectric content resolver,
 * and a result is delivered to the started picker. The last two tests use CircleLocalStore and
 * CircleVideoFeedLikeToggle directly without a screen.
 */
package com.selvero.baomihua

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.selvero.baomihua.standin.str
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CircleTest {
    init { StandIn.fresh() }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val ctx get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Types into the first editable field on screen, which is the only one the publish and comment
     * steps use.
     */
    private fun write(text: String) = compose.onAllNodes(hasSetTextAction())[0].performTextInput(text)

    /** PublishPage's own 发布 button (the bottom bar's 发布 is selectable). */
    private fun publish() {
        // Scrolls first, because the page button can lie below the visible area. waitForIdle lets
        // the publish finish before the next step.
        compose.onNode(hasText("发布") and !isSelectable()).performScrollTo().performClick()
        compose.waitForIdle()
    }

    /** Waits for the circle page that 发布 moves to, then opens its sub-tab. */
    private fun toCircle(sub: String) { compose.waitText("热门"); compose.tap(sub) }

    /**
     * Y position in the root, used to compare the order of two posts.
     */
    private fun y(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    /** Answers the media picker with [bytes] under a content Uri. */
    private fun pick(scenario: ActivityScenario<MainActivity>, box: String, bytes: ByteArray) {
        compose.tap(box)
        scenario.onActivity { a ->
            val uri = Uri.parse("content://picked/${bytes.size}")
            shadowOf(a.contentResolver).registerInputStream(uri, bytes.inputStream())
            // Answers whatever activity the page started last with RESULT_OK and the Uri, as a
            // picker would.
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, Intent().setData(uri))
        }
        compose.waitText("上传成功")
    }

    @Test
    fun subTabsShowTheFeedAndThePostListsWithLocalPostsFirst() {
        // Stored before the app opens, so the feed must merge it with the server posts on its
        // first load.
        CircleLocalStore(ctx).publish("post", "我", "本地的一条动态")
        compose.open("circlePosts").use {
            compose.waitText("周末开黑，来人！")
            // A smaller y means higher on screen, so the local post must sit above the server
            // post.
            assertTrue(y("本地的一条动态") < y("周末开黑，来人！"))
            compose.tap("吃瓜")
            compose.waitText("吃瓜：约好的陪玩三次没上线，大家注意避雷")
            assertFalse(compose.shows("周末开黑，来人！") || compose.shows("本地的一条动态"))
            compose.tap("视频")
            compose.waitText("@野狼")
        }
    }

    @Test
    fun videoFeedLikesCommentsSharesAndGifts() {
        // The first launch is logged out: the author link and comment must lead to the 我的 page or
        // the login sheet instead of acting.
        StandIn.launch().use {
            compose.tap("圈子")
            compose.tap("@野狼")
            compose.waitText("未登录")
            compose.tap("圈子")
            compose.tap("评论")
            compose.waitText("账号登录")
        }
        compose.open("circleVideo").use { scenario ->
            compose.tap("点赞")
            // A merged node holding both texts proves the count beside the button changed.
            compose.onNode(hasText("点赞") and hasText("1")).assertExists()
            compose.tap("点赞")
            compose.onNode(hasText("点赞") and hasText("0")).assertExists()
            assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast())
            compose.tap("评论")
            write("拍得真好")
            compose.tap("发送")
            compose.waitText("我：拍得真好")
            // One sent comment brings the count to 23.
            compose.onNode(hasText("评论") and hasText("23")).assertExists()
            compose.tap("评论")
            compose.tap("收起")
            assertFalse(compose.shows("发送"))
            compose.tap("分享")
            scenario.onActivity { a ->
                val sent = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("@野狼"))
            }
            compose.tap("送礼")
            compose.waitText("送礼物给 野狼")
        }
    }

    @Test
    fun publishesAnAppealWithEmojiTopicMentionTypeAndDeclaration() {
        compose.open("publish").use {
            compose.tap("维权")
            publish()
            // An empty body is refused with a prompt before anything is sent.
            compose.waitText("请先写点内容")
            write("约好八点没上线")
            compose.tap("表情"); compose.tap("🔥")
            compose.tap("话题"); compose.tap("#吃瓜")
            compose.tap("@好友"); compose.tap("@阿木")
            compose.tap("维权类型：未选"); compose.tap("服务态度")
            compose.tap("真实性声明"); compose.tap("本人承诺所述内容真实")
            publish()
            // The type goes first in brackets, the emoji, topic and mention follow the body in
            // that order, and the declaration goes on its own line.
            compose.waitText("【服务态度】约好八点没上线🔥 #吃瓜 @阿木\n本人承诺所述内容真实")
            // No text containing 本地 may appear after this publish.
            assertFalse(compose.shows("本地", substring = true))
        }
    }

    @Test
    fun picksUploadsAndPostsMedia() {
        // 300 bytes counting up and 500 bytes of a multiple-of-7 pattern, so the two uploads
        // cannot be mistaken for each other.
        val image = ByteArray(300) { it.toByte() }
        val clip = ByteArray(500) { (it * 7).toByte() }
        compose.open("publish").use { scenario ->
            pick(scenario, "选择图片", image)
            write("新皮肤到手")
            publish()
            toCircle("动态")
            compose.waitText("新皮肤到手")
            val url = StandIn.server.db.posts.last().str("media_url")
            // Downloads the stored media address and compares the bytes, proving the picked
            // content reached the server unchanged.
            assertArrayEquals(image, URL(url).readBytes())
            // The selectable 发布 is the bottom bar tab, which opens a fresh publish page.
            compose.onNode(hasText("发布") and isSelectable()).performClick()
            compose.tap("视频")
            pick(scenario, "选择视频", clip)
            write("五杀集锦")
            publish()
            compose.waitText("@爆米花玩家")
            assertArrayEquals(clip, URL(StandIn.server.db.posts.last().str("media_url")).readBytes())
        }
    }

    @Test
    fun offlineOrLoggedOutPostsAreKeptLocallyAndShown() {
        StandIn.launch().use {
            compose.onNode(hasText("发布") and isSelectable()).performClick()
            write("没登录也能发")
            publish()
            toCircle("动态")
            compose.waitText("没登录也能发")
        }
        val host = System.getProperty("baomihua.host")
        compose.open("publish").use {
            // The ServerSocket is closed as soon as its port is read, so nothing listens there and
            // every request fails. The page has already loaded from the real server by this point.
            System.setProperty("baomihua.host", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
            try {
                write("断网时写的")
                publish()
                toCircle("动态")
                compose.waitText("断网时写的")
            } finally { System.setProperty("baomihua.host", host) }
        }
        // Neither post may reach the server, so both must have come from the local store.
        assertEquals(0, StandIn.server.db.posts.count { it.str("body").contains("断网") || it.str("body").contains("没登录") })
    }

    @Test
    fun localStoreKeepsTheNewestFiftyAcrossARelaunch() {
        val store = CircleLocalStore(ctx)
        // Publishes 51 posts with a blank author and padded bodies into a store that keeps 50.
        for (i in 1..51) store.publish("post", "", " 第$i 条 ", "m$i")
        // A new store instance reads back what the first one wrote, as an app relaunch would.
        val list = CircleLocalStore(ctx).list()
        assertEquals(50, list.size)
        // The newest comes first, its body is trimmed and its blank author shows as 我.
        assertEquals(LocalCirclePost(list[0].id, "post", "我", "第51 条", "m51", list[0].createdAt), list[0])
        // The 50 kept are posts 51 down to 2, so post 1 was dropped.
        assertEquals("第2 条", list.last().body)
    }

    @Test
    fun likeCountNeverGoesBelowZero() {
        // Index 0 is marked liked but has no count, so unliking starts from an absent count.
        val liked = mutableStateOf(setOf(0))
        val counts = mutableStateOf(mapOf<Int, Int>())
        val toast = mutableStateOf("")
        // CircleVideoFeedLikeToggle returns the handler, and the trailing () calls it once.
        CircleVideoFeedLikeToggle(0, liked, counts, toast)()
        // The count stays at 0 instead of -1, and the like is removed.
        assertEquals(0, counts.value[0])
        assertEquals(emptySet<Int>(), liked.value)
        CircleVideoFeedLikeToggle(0, liked, counts, toast)()
        assertEquals(1, counts.value[0])
    }
}
