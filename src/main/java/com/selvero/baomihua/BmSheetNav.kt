package com.selvero.baomihua

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.text

/** Title bar of a sheet or a page: the close (or back) control on the left, then the title. */
@Composable
internal fun ColumnScope.BmSheetNav(title: String, onClose: () -> Unit, closeLabel: String = "关闭") {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Row(Modifier.clickable(onClick = onClose).padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            BmIcon(BmGlyph.ChevronLeft, size = 18.dp, tint = muted, colorful = false)
            Text(closeLabel, color = muted, fontSize = 14.sp)
        }
        Text(title, color = text, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 12.dp))
    }
}
