/*
 * Defines four fixed palettes as single shared values and maps a theme id, or a stored string key,
 * to one of them. of maps each ThemeId to its pack. ofKey first matches the string against
 * ThemeId.entries and then delegates to of, falling back to daylight when nothing matches. Every
 * lookup therefore yields one of these four instances.
 */
package com.selvero.baomihua.ui.theme

import androidx.compose.ui.graphics.Color

object ThemePacks {
    /**
     * Colors use the ARGB Long form, so accentSoft is the accent hue at alpha 0x24 and line is
     * black at alpha 0x12. This pack is also the fallback for ofKey.
     */
    val daylight = ThemePack(
        id = ThemeId.DAYLIGHT, bg = Color(0xFFFAFAF9), bgElevated = Color(0xFFFFFFFF),
        panel = Color(0xFFFFFFFF), panel2 = Color(0xFFFFF1F4), text = Color(0xFF14121A),
        muted = Color(0xFF8A8490), accent = Color(0xFFFF3B5C),
        accentSoft = Color(0x24FF3B5C), onAccent = Color(0xFFFFFFFF),
        line = Color(0x12000000), danger = Color(0xFFE63946), gold = Color(0xFFE8C07A),
        price = Color(0xFFF08C00), candy = Color(0xFFFF3B5C), sky = Color(0xFF5AC8F5),
        mango = Color(0xFFF08C00), lime = Color(0xFF2DD4A8), rose = Color(0xFFFF5D8F),
        ocean = Color(0xFF4C6EF5)
    )

    /**
     * Here onAccent equals bg, so content drawn on the accent reuses the background color. lime
     * also equals accent, so rainbow shows that hue twice.
     */
    val deepSea = ThemePack(
        id = ThemeId.DEEP_SEA, bg = Color(0xFF071526), bgElevated = Color(0xFF0D2238),
        panel = Color(0xFF0D2238), panel2 = Color(0xFF14304A), text = Color(0xFFF1FAEE),
        muted = Color(0xFF8EADC2), accent = Color(0xFF00F5D4),
        accentSoft = Color(0x2E00F5D4), onAccent = Color(0xFF071526),
        line = Color(0x1FFFFFFF), danger = Color(0xFFFF6B6B), gold = Color(0xFFFEE440),
        price = Color(0xFFFF9F1C), candy = Color(0xFFFF006E), sky = Color(0xFF00BBF9),
        mango = Color(0xFFFEE440), lime = Color(0xFF00F5D4), rose = Color(0xFFF15BB5),
        ocean = Color(0xFF9B5DE5)
    )

    /**
     * In this light pack, sky repeats the accent hue.
     */
    val aurora = ThemePack(
        id = ThemeId.AURORA, bg = Color(0xFFF3FBFF), bgElevated = Color(0xFFFFFFFF),
        panel = Color(0xFFFFFFFF), panel2 = Color(0xFFD9F2FF), text = Color(0xFF102A43),
        muted = Color(0xFF486581), accent = Color(0xFF00A8E8),
        accentSoft = Color(0x2400A8E8), onAccent = Color(0xFFFFFFFF),
        line = Color(0x12000000), danger = Color(0xFFEF476F), gold = Color(0xFFFFD166),
        price = Color(0xFFFF7B54), candy = Color(0xFFEF476F), sky = Color(0xFF00A8E8),
        mango = Color(0xFFFFD166), lime = Color(0xFF06D6A0), rose = Color(0xFFFF5D8F),
        ocean = Color(0xFF118AB2)
    )

    /**
     * As in deepSea, onAccent matches bg, and lime equals accent.
     */
    val inkJade = ThemePack(
        id = ThemeId.INK_JADE, bg = Color(0xFF101812), bgElevated = Color(0xFF1A2420),
        panel = Color(0xFF1A2420), panel2 = Color(0xFF243530), text = Color(0xFFEDF6F0),
        muted = Color(0xFF8FAE9E), accent = Color(0xFF57F287),
        accentSoft = Color(0x2E57F287), onAccent = Color(0xFF101812),
        line = Color(0x1AFFFFFF), danger = Color(0xFFFF6B6B), gold = Color(0xFFE9C46A),
        price = Color(0xFFF4A261), candy = Color(0xFFFF6B6B), sky = Color(0xFF4ECDC4),
        mango = Color(0xFFE9C46A), lime = Color(0xFF57F287), rose = Color(0xFFFF8FAB),
        ocean = Color(0xFF7BDFF2)
    )

    /**
     * The when has no else branch, so adding a ThemeId value will not compile until it gets a
     * branch here.
     */
    fun of(id: ThemeId): ThemePack = when (id) {
        ThemeId.DAYLIGHT -> daylight
        ThemeId.DEEP_SEA -> deepSea
        ThemeId.AURORA -> aurora
        ThemeId.INK_JADE -> inkJade
    }

    /**
     * find returns the first entry in declaration order whose key equals the argument. For
     * example, an unrecognised string matches nothing, find yields null, and the elvis operator
     * selects DAYLIGHT.
     */
    fun ofKey(key: String?): ThemePack = of(ThemeId.entries.find { it.key == key } ?: ThemeId.DAYLIGHT)
}
