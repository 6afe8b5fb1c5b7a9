/*
 * Holds the active theme pack as Compose state and keeps three things in step with it: shared
 * preferences, AppCompat's default night mode and the activity window's background and bar icons.
 * bootstrap restores the saved key at startup, and select switches, saves and reapplies. Both
 * follow the same order: set the pack, then apply night mode, then apply window chrome.
 */
package com.selvero.baomihua.ui.theme

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat

/**
 * 主题运行时：负责当前主题包的热切换、持久化，以及同步系统夜间模式/窗口底色。
 */
object AppTheme {
    private const val PREFS = "baomihua_prefs"
    private const val KEY = "theme_id"

    /**
     * Backed by mutableStateOf, so composables that read it recompose on change. The private
     * setter leaves bootstrap and select as the only writers.
     */
    var pack: ThemePack by mutableStateOf(ThemePacks.daylight)
        private set

    fun bootstrap(context: Context) {
        val id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY, ThemeId.DAYLIGHT.key)
        pack = ThemePacks.ofKey(id)
        applySystemNightMode(pack.id.dark)
        applyWindowChrome(context, pack)
    }

    fun select(context: Context, id: ThemeId) {
        pack = ThemePacks.of(id)
        // apply() writes the preference asynchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id.key).apply()
        applySystemNightMode(id.dark)
        applyWindowChrome(context, pack)
    }

    fun applySystemNightMode(dark: Boolean) {
        val target = if (dark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        // The mode is set only when it differs, which avoids a redundant AppCompat night-mode
        // update.
        if (AppCompatDelegate.getDefaultNightMode() != target) AppCompatDelegate.setDefaultNightMode(target)
    }

    fun applyWindowChrome(context: Context, pack: ThemePack = this.pack) {
        // A non-Activity context, such as the application context, leaves the window untouched.
        val activity = context as? Activity ?: return
        val dark = pack.id.dark
        activity.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(pack.bg.toArgb()))
        val insets = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        // A light-appearance flag asks for dark icons, so dark packs get light status and
        // navigation bar icons.
        insets.isAppearanceLightStatusBars = !dark
        insets.isAppearanceLightNavigationBars = !dark
    }
}
