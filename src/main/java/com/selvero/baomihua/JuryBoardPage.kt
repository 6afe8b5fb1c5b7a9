package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvero.baomihua.ui.theme.bg

/** 评审团: links to the pages a reviewer needs; onOpenPage gets their route keys. No header without a back. */
@Composable
internal fun JuryBoardPage(onOpenPage: (String) -> Unit, onBack: (() -> Unit)?) {
    Column(Modifier.fillMaxSize().background(bg)) {
        if (onBack != null) BmSheetNav("评审团", onBack, "返回")
        BmRouteGrid(listOf("examiner" to "申请评审员", "orders" to "我的订单", "agreements" to "平台规则"), onOpenPage)
    }
}
