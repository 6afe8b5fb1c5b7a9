package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted

/** 赛事中心. The header shows only with a back and outside the sheet (the sheet draws its own). */
@Composable
internal fun TournamentBoardPage(onBack: (() -> Unit)?, sheetBack: Boolean = false) {
    Column(Modifier.fillMaxSize().background(bg)) {
        if (onBack != null && !sheetBack) BmSheetNav("赛事中心", onBack, "返回")
        Text("暂无赛事", color = muted, modifier = Modifier.padding(16.dp))
    }
}
