/*
 * Holds one theme's full set of named colors and derives two values from them on every access. One
 * is a fixed-order list of eight accent hues. The other is a background brush whose shape depends
 * on whether the theme id is dark.
 */
package com.selvero.baomihua.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class ThemePack(
    val id: ThemeId,
    val bg: Color,
    val bgElevated: Color,
    val panel: Color,
    val panel2: Color,
    val text: Color,
    val muted: Color,
    val accent: Color,
    val accentSoft: Color,
    val onAccent: Color,
    val line: Color,
    val danger: Color,
    val gold: Color,
    val price: Color,
    val candy: Color,
    val sky: Color,
    val mango: Color,
    val lime: Color,
    val rose: Color,
    val ocean: Color
) {
    /**
     * Builds a new list on each read, always in this order, so callers can index it by position.
     */
    val rainbow: List<Color>
        get() = listOf(candy, mango, lime, sky, rose, ocean, accent, gold)

    val festiveBrush: Brush
        get() = if (id.dark) {
            // Dark themes run a diagonal gradient from the solid bg and panel through translucent
            // hues, with alpha fading from 0.40 down to 0.16.
            Brush.linearGradient(
                listOf(
                    bg,
                    panel,
                    ocean.copy(alpha = 0.40f),
                    candy.copy(alpha = 0.30f),
                    mango.copy(alpha = 0.20f),
                    lime.copy(alpha = 0.16f)
                )
            )
        } else {
            // Light themes sweep bg to bgElevated and back, so the top and bottom edges match the
            // plain background.
            Brush.verticalGradient(listOf(bg, bgElevated, bg))
        }
}
