/*
 * Exposes the current pack's colors and brushes as top-level getters that read AppTheme.pack on
 * every access. It also wraps content in a MaterialTheme built from the same pack. Because the
 * pack is Compose state, reading these inside composition makes callers recompose when select
 * swaps themes.
 */
package com.selvero.baomihua.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

// 颜色别名：读取当前主题包的颜色。
val bg: Color get() = AppTheme.pack.bg
val bgElevated: Color get() = AppTheme.pack.bgElevated
val panel: Color get() = AppTheme.pack.panel
val panel2: Color get() = AppTheme.pack.panel2
val text: Color get() = AppTheme.pack.text
val muted: Color get() = AppTheme.pack.muted
val accent: Color get() = AppTheme.pack.accent
val accentSoft: Color get() = AppTheme.pack.accentSoft
val onAccent: Color get() = AppTheme.pack.onAccent
val line: Color get() = AppTheme.pack.line
val danger: Color get() = AppTheme.pack.danger
val gold: Color get() = AppTheme.pack.gold
val price: Color get() = AppTheme.pack.price
val candy: Color get() = AppTheme.pack.candy
val sky: Color get() = AppTheme.pack.sky
val mango: Color get() = AppTheme.pack.mango
val lime: Color get() = AppTheme.pack.lime
val rose: Color get() = AppTheme.pack.rose
val ocean: Color get() = AppTheme.pack.ocean

// 当前主题包的渐变画笔。
val festiveBrush: Brush get() = AppTheme.pack.festiveBrush
/** 深色主题全屏用多彩渐变，浅色主题回退纯底色。 */
val pageBrush: Brush get() = with(AppTheme.pack) { if (id.dark) festiveBrush else SolidColor(bg) }

/**
 * The pack's dark flag chooses between darkColorScheme and lightColorScheme. Both receive the same
 * nine roles, so the choice only changes the defaults for roles not passed, such as tertiary.
 */
@Composable
fun BaomihuaTheme(content: @Composable () -> Unit) {
    // Reading the pack here subscribes this composable, so a theme switch rebuilds the color
    // scheme.
    val p = AppTheme.pack
    val colorScheme = if (p.id.dark) {
        darkColorScheme(
            primary = p.accent,
            onPrimary = p.onAccent,
            secondary = p.muted,
            onSecondary = p.text,
            background = p.bg,
            onBackground = p.text,
            surface = p.panel,
            onSurface = p.text,
            error = p.danger,
        )
    } else {
        lightColorScheme(
            primary = p.accent,
            onPrimary = p.onAccent,
            secondary = p.muted,
            onSecondary = p.text,
            background = p.bg,
            onBackground = p.text,
            surface = p.panel,
            onSurface = p.text,
            error = p.danger,
        )
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
