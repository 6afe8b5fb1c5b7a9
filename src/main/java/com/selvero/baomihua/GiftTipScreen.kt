/*
 * Sends a gift to one recipient. Four fixed gifts are drawn as selectable tiles tracked by an
 * index. The button launches giftTip with the chosen price, the gift list, the display name, the
 * selection state, the ledger, a SharedPreferences file and two setters for the tip and busy
 * flags. The wallet is refreshed on entry, the balance is shown in whole coins from
 * session.virtualCoinCents, and a per-recipient send count is read from the prefs key
 * "tipCounts.<name>". This screen sets busy to true, and only giftTip's setter clears it.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** Gift name to price in whole virtual coins (小心心 = 1 coin = 100 cents, as the QA auto-spend sends). */
private val giftList = listOf("小心心" to 1, "棒棒糖" to 5, "玫瑰" to 10, "火箭" to 50)

/** Pick a gift and 赠送 it: spends virtual coins (花瓣币) for targetUserName; asPopup is the gift sheet. */
@Composable
internal fun GiftTipScreen(session: SessionStore, ledger: CurrencyLedger, onBack: () -> Unit, targetUserName: String, asPopup: Boolean = false) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // remember keeps one preferences handle across recompositions; the file is app-private.
    val tipPrefs = remember { context.getSharedPreferences("baomihua_gift_tips", Context.MODE_PRIVATE) }
    // The fallback name also keys the counter, so every recipient without a name shares one tip
    // count.
    val name = targetUserName.ifBlank { "陪玩师" }
    // An index into giftList that starts at 0, the first gift.
    val selected = remember { mutableIntStateOf(0) }
    val tip = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    // Refresh failures are ignored. Because the effect is keyed on the token, the wallet refreshes
    // again after a login.
    LaunchedEffect(session.token) { runCatching { session.refreshWallet() } }
    Column((if (asPopup) Modifier.fillMaxWidth() else Modifier.fillMaxSize()).background(bg).padding(bottom = 16.dp)) {
        BmSheetNav("送礼物给 $name", onBack, if (asPopup) "关闭" else "返回")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                giftList.forEachIndexed { i, (gift, coins) ->
                    Column(Modifier.weight(1f).background(panel)
                        .border(2.dp, if (selected.intValue == i) accent else Color.Transparent)
                        .clickable { selected.intValue = i }.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        BmIcon(BmGlyph.Gift, size = 26.dp)
                        Text(gift, color = text, fontSize = 13.sp)
                        Text("$coins 花瓣", color = muted, fontSize = 12.sp)
                    }
                }
            }
            // Integer division drops the cents, so 250 cents shows as 2.
            Text("花瓣币余额 ${session.virtualCoinCents / 100}", color = text, fontSize = 14.sp)
            // This is a plain SharedPreferences read, not observable state, so the count on screen
            // updates only when something else triggers a recomposition.
            Text("已打赏 $name ${tipPrefs.getInt("tipCounts.$name", 0)} 次", color = muted, fontSize = 12.sp)
            Button(enabled = !busy.value, modifier = Modifier.fillMaxWidth(), onClick = {
                if (!session.loggedIn) tip.value = "请先登录" else {
                    // busy is set before the launch, so a quick second tap meets a disabled button
                    // instead of starting a second gift.
                    busy.value = true
                    scope.launch {
                        // .second is the selected gift's price in whole coins.
                        giftTip(session, giftList[selected.intValue].second, giftList, name, selected, ledger, tipPrefs,
                            { tip.value = it }, { busy.value = it })
                    }
                }
            }) { Text(if (busy.value) "赠送中…" else "赠送") }
            if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp)
        }
    }
}
