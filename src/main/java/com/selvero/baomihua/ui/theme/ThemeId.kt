/*
 * Lists the built-in themes. The key is what gets saved, and dark drives night mode and the bar
 * icons.
 */
package com.selvero.baomihua.ui.theme

/** 内置主题标识，key 用于持久化。 */
enum class ThemeId(val key: String, val title: String, val subtitle: String, val dark: Boolean) {
    DAYLIGHT("daylight", "晨光", "好看版默认 · 软白珊瑚", dark = false),
    DEEP_SEA("deepSea", "深海", "夜色炫彩 · 霓虹薄荷", dark = true),
    AURORA("aurora", "极光", "冷亮五彩 · 青蓝橙粉", dark = false),
    INK_JADE("inkJade", "墨玉", "暗底宝石 · 玉色虹彩", dark = true),
}
