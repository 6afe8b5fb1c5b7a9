package com.selvero.baomihua

import android.content.Context
import android.os.Looper
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.selvero.baomihua.standin.StandInServer.Release
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnyThreadToast::class])
class UpdateTest {
    /**
     * Resets the shared server; srv is the same instance that StandIn.server holds.
     */
    private val srv = StandIn.fresh()

    init { // FileProvider keeps the roots it first read (an earlier test's data folder) per authority
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The Android package MIME type, which the install intent must carry.
     */
    private val apk = "application/vnd.android.package-archive"

    @Test
    fun launchShowsTheForcedOrOptionalDialog() {
        srv.release = Release(3, "1.2.0", "修复若干问题", force = true)
        StandIn.launch().use {
            compose.waitText("必须更新至 1.2.0")
            compose.waitText("修复若干问题")
            // Back does not dismiss a forced update: 立即更新 still shows, and there is no 稍后 button.
            Espresso.pressBack()
            compose.waitText("立即更新")
            assertFalse(compose.shows("稍后"))
        }
        srv.release = Release(2, "1.1.0", "新增消息中心")
        StandIn.launch().use {
            compose.waitText("发现新版本 1.1.0")
            compose.tap("稍后")
            // The optional dialog must close after 稍后.
            compose.waitUntil(5_000) { !compose.shows("新增消息中心") }
        }
    }

    @Test
    fun updateOfferedOnlyAboveTheInstalledVersionCode() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val force = mutableStateOf<AppUpdateInfo?>(null)
        val soft = mutableStateOf<AppUpdateInfo?>(null)
        // The assertions treat 1 as the installed version code. Codes 0 and 1 offer nothing,
        // forced or not. Code 2 fills force when the release is forced and soft when it is not.
        for ((code, forced) in listOf(0 to true, 1 to true, 1 to false, 2 to false, 2 to true)) {
            // Both states are cleared in each round, so a value left from the previous case cannot
            // make an assertion pass.
            force.value = null; soft.value = null
            srv.release = Release(code, "v$code", "", forced)
            // runBlocking waits for the check to finish before the two states are read.
            runBlocking { checkForUpdate(ctx, force, soft) }
            // The message "$code $forced" names which case failed.
            assertEquals("$code $forced", code > 1 && forced, force.value != null)
            assertEquals("$code $forced", code > 1 && !forced, soft.value != null)
        }
    }

    @Test
    fun updateNowInstallsThroughTheFileProviderElseOpensTheBrowser() {
        srv.release = Release(2, "1.1.0", "")
        StandIn.launch().use { scenario ->
            compose.tap("立即更新")
            compose.waitText("下载完成，正在安装", substring = true)
            scenario.onActivity {
                val sent = shadowOf(it).nextStartedActivity
                assertEquals(apk, sent.type)
                assertEquals("com.selvero.baomihua.fileprovider", sent.data!!.authority)
                // The APK must be saved at cacheDir/shared/update.apk and handed to the installer
                // as a content URI under the app's fileprovider authority. Its bytes must equal
                // what the server served.
                assertEquals("/shared/update.apk", sent.data!!.path)
                assertArrayEquals(srv.apkBytes, File(it.cacheDir, "shared/update.apk").readBytes())
            }
        }
        // This URL makes the download fail with HTTP 404, and the next activity started must carry
        // the same URL.
        val missing = "${srv.baseUrl}/downloads/none/update.apk"
        srv.release = Release(2, "1.1.0", "", apkUrl = missing)
        StandIn.launch().use { scenario ->
            compose.tap("立即更新")
            compose.waitText("下载失败：HTTP 404", substring = true)
            scenario.onActivity { assertEquals(missing, shadowOf(it).nextStartedActivity.dataString) }
        }
    }

    /**
     * Taps 检查更新 and waits for [text]. A run may show its tip before it clears its busy flag, and a
     * tap before that does nothing: while the [previous] run's tip still shows, it taps again.
     */
    private fun checkUpdate(text: String, previous: String? = null) {
        compose.tap("检查更新")
        // The retry click uses onNodeWithText directly, not tap, so it does not wait for anything.
        // The block then returns false, so polling goes on until the text shows or 15 seconds
        // pass.
        compose.waitUntil(15_000) { compose.shows(text) || run { if (previous != null && compose.shows(previous)) compose.onNodeWithText("检查更新").performClick(); false } }
    }

    @Test
    fun meCheckTellsThenTheSecondTapInstalls() {
        compose.open("me").use { scenario ->
            checkUpdate("已是最新版 1.0.0")
            srv.release = Release(2, "1.1.0", "")
            // A release is now set: the second tap finds 1.1.0 and asks for one more tap, and the
            // third tap downloads it and starts the installer.
            checkUpdate("发现新版本 1.1.0，再点一次开始下载", "已是最新版 1.0.0")
            checkUpdate("下载完成，正在安装", "发现新版本 1.1.0，再点一次开始下载")
            scenario.onActivity { assertEquals(apk, shadowOf(it).nextStartedActivity.type) }
        }
    }
}

/**
 * Under the compose test dispatcher a coroutine resumes after Dispatchers.IO on the IO
 * thread (on a device it is back on the main thread), where Robolectric's Toast finds no Looper.
 * Toasts are built on the main looper instead.
 */
@Implements(Toast::class)
class AnyThreadToast : ShadowToast() {
    /**
     * The real Toast being built, which Robolectric injects into this shadow.
     */
    @field:RealObject lateinit var real: Toast

    /**
     * Runs the real Toast constructor, passing the main looper whenever the looper argument is
     * null.
     */
    @Implementation
    protected fun __constructor__(context: Context, looper: Looper?) = Shadow.invokeConstructor(Toast::class.java, real,
        ClassParameter.from(Context::class.java, context), ClassParameter.from(Looper::class.java, looper ?: Looper.getMainLooper()))
}
