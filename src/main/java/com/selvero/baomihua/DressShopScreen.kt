/*
 * Shows the dress shop landing: a badge and one button that passes navigation to
 * onNavigateToMyDress. It keeps no state and fetches nothing.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.BmIconBadge
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.bmGlyphForRoute

/** 装扮商城: opens the backpack of owned items (我的装扮). The sheet draws its own title bar. */
@Composable
internal fun DressShopScreen(onBack: () -> Unit, onNavigateToMyDress: () -> Unit, sheetBack: Boolean = false) {
    Column(Modifier.fillMaxSize().background(bg)) {
        // With sheetBack true this title bar is skipped, and onBack is then never called from this
        // screen.
        if (!sheetBack) BmSheetNav("装扮商城", onBack, "返回")
        Column(
            Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Uses the same glyph lookup as the home tile keyed "dress".
            BmIconBadge(bmGlyphForRoute("dress"), size = 88.dp, iconSize = 52.dp)
            Button(onClick = onNavigateToMyDress) { Text("我的装扮") }
        }
    }
}
