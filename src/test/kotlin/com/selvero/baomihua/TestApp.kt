package com.selvero.baomihua

import android.app.Application
import androidx.compose.ui.platform.AndroidUiDispatcher
import java.lang.reflect.Method
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.TestLifecycleApplication

/**
 * Compose keeps one AndroidUiDispatcher.Main per JVM, and its GlobalSnapshotManager applies
 * state written outside composition through a callback that this dispatcher posts to the main looper
 * once and not again until it has run. Robolectric drops the looper's queue between tests, so a write
 * from a request still running as a test ends can leave the dispatcher waiting for good, and later
 * tests never see such writes ("Compose did not get idle"). This application (robolectric.properties)
 * runs that callback before each test.
 */
class TestApp : Application(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        val callback = dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }
        (callback.get(dispatcher) as Runnable).run()
    }

    override fun prepareTest(test: Any) = Unit
    override fun afterTest(method: Method) = Unit
}
