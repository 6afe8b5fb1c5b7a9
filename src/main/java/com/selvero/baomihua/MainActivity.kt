/*
 * Hosts the Compose UI. It bootstraps the theme, styles the system bars from the pack's dark flag,
 * then sets content with a session store and a currency ledger. A LaunchedEffect keyed on the
 * theme pack id applies the bars and window chrome again whenever the pack changes. New intents
 * replace the activity's intent and bump a counter that composition can observe.
 */
package com.selvero.baomihua

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import com.selvero.baomihua.ui.theme.AppTheme
import com.selvero.baomihua.ui.theme.BaomihuaTheme

class MainActivity : ComponentActivity() {
  /**
   * Incremented on each new intent, so Compose readers of it recompose when it changes.
   */
  internal val qaTick = mutableIntStateOf(0)

  private fun applySystemBars(dark: Boolean) {
    val color = Color.parseColor(if (dark) "#071A22" else "#F3F7F8")
    if (dark) {
      enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
        navigationBarStyle = SystemBarStyle.dark(color),
      )
    } else {
      enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT),
        navigationBarStyle = SystemBarStyle.light(color, color),
      )
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppTheme.bootstrap(this)
    // Applied here so the bars are styled before the first composition; the effect below applies
    // them again after that.
    applySystemBars(AppTheme.pack.id.dark)

    val store = SessionStore(applicationContext)
    val ledger = CurrencyLedger(applicationContext)

    setContent {
      val pack = AppTheme.pack
      LaunchedEffect(pack.id) {
        applySystemBars(pack.id.dark)
        AppTheme.applyWindowChrome(this@MainActivity, pack)
      }
      BaomihuaTheme {
        AppContent(activity = this, store = store, ledger = ledger)
      }
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Without this, getIntent would keep returning the intent the activity was launched with.
    setIntent(intent)
    qaTick.intValue++
  }

  internal fun toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
  }
}
