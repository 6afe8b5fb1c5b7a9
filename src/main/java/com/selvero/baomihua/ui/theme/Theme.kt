package com.selvero.baomihua.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

// 颜色别名：读取当前主题包的颜色。
fun getBg(): Color = AppTheme.pack.bg
/**
 * Each getter reads Compose state, so calling it inside a composable subscribes that composable to
 * theme switches.
 */
fun getBgElevated(): Color = AppTheme.pack.bgElevated
fun getPanel(): Color = AppTheme.pack.panel
fun getPanel2(): Color = AppTheme.pack.panel2
fun getText(): Color = AppTheme.pack.text
fun getMuted(): Color = AppTheme.pack.muted
fun getAccent(): Color = AppTheme.pack.accent
fun getAccentSoft(): Color = AppTheme.pack.accentSoft
fun getOnAccent(): Color = AppTheme.pack.onAccent
fun getLine(): Color = AppTheme.pack.line
fun getDanger(): Color = AppTheme.pack.danger
fun getGold(): Color = AppTheme.pack.gold
fun getPrice(): Color = AppTheme.pack.price
fun getCandy(): Color = AppTheme.pack.candy
fun getSky(): Color = AppTheme.pack.sky
fun getMango(): Color = AppTheme.pack.mango
fun getLime(): Color = AppTheme.pack.lime
fun getRose(): Color = AppTheme.pack.rose
fun getOcean(): Color = AppTheme.pack.ocean

// 当前主题包的渐变画笔。
fun getFestiveBrush(): Brush = AppTheme.pack.festiveBrush
/** 深色主题全屏用多彩渐变，浅色主题回退纯底色。 */
fun getPageBrush(): Brush = with(AppTheme.pack) { if (id.dark) festiveBrush else SolidColor(bg) }

@Composable
fun BaomihuaTheme(content: @Composable () -> Unit) {
    // Reading the pack here rebuilds the color scheme and recomposes the whole tree after
    // select().
    val p = AppTheme.pack
    // Both branches map the same roles; the dark/light choice only changes Material's defaults for
    // roles not set here.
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
    // Widgets using MaterialTheme.colorScheme see only these mapped roles; other pack colors are
    // reached through the getters.
    MaterialTheme(colorScheme = colorScheme, content = content)
}
