/*
 * Lists every ThemeId as a clickable card with a colour preview, title and subtitle, and marks the
 * current one. A tap goes through AppTheme.select. Which card is chosen is read from AppTheme.pack
 * on each composition, with no local state. The swatch draws from the pack returned by
 * ThemePacks.of for that card, so each card previews its own colours. The card frame, text and
 * check mark use the active theme's colours.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.AppTheme
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.ThemeId
import com.selvero.baomihua.ui.theme.ThemePacks
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.line
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** 外观主题：列出内置主题包，点选即时换色并持久化（AppTheme.select）。 */
@Composable
internal fun ThemeAppearanceScreen(onBack: () -> Unit) {
    // Captured for AppTheme.select, which takes a Context inside the click handler.
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("外观主题", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Cards appear in the enum's declaration order.
            for (id in ThemeId.entries) {
                val p = ThemePacks.of(id)
                // A card is chosen when its id equals the active pack's id.
                val chosen = AppTheme.pack.id == id
                // The chosen card gets a 2dp accent border, the others a 1dp line border. The same
                // rounded shape goes to clip and border so the outline follows the corners.
                // Because clickable comes before padding, taps on the padding count too.
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(panel)
                        .border(if (chosen) 2.dp else 1.dp, if (chosen) accent else line, RoundedCornerShape(14.dp))
                        .clickable { AppTheme.select(context, id) }.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Preview swatch: the pack's page, panel and accent, over its rainbow strip.
                    Column(Modifier.size(width = 72.dp, height = 56.dp).clip(RoundedCornerShape(10.dp)).background(p.bg).padding(6.dp)) {
                        // Top row of the swatch: a panel-coloured block beside an accent dot,
                        // whose 12dp corners on a 24dp box make a circle.
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            Box(Modifier.size(28.dp, 24.dp).clip(RoundedCornerShape(6.dp)).background(p.panel))
                            Box(Modifier.size(24.dp).clip(RoundedCornerShape(12.dp)).background(p.accent))
                        }
                        // Each rainbow colour is a 7.5dp strip. The 72dp swatch minus 6dp padding
                        // on each side leaves 60dp, which eight strips fill exactly.
                        Row(Modifier.padding(top = 6.dp)) { p.rainbow.forEach { Box(Modifier.size(7.5.dp, 8.dp).background(it)) } }
                    }
                    Column(Modifier.weight(1f).padding(start = 12.dp)) {
                        // Title and subtitle come from the ThemeId itself, not from the pack.
                        Text(id.title, color = text, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(id.subtitle, color = muted, fontSize = 13.sp)
                    }
                    // The check mark takes the active theme's accent, not the card pack's.
                    if (chosen) BmIcon(BmGlyph.CheckCircle, size = 22.dp, tint = accent, colorful = false)
                }
            }
        }
    }
}
