package com.selvero.baomihua.ui.theme

/** 玻璃卡背景类型。 */
enum class BmGlassKind { Desktop, Phone, Hearts, Shield, Pro }
