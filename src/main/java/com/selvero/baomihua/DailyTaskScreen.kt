/*
 * Daily check-in screen: shows a coin balance and a button that asks the server to grant
 * DAILY_GRANT_CENTS. After a grant it shows the returned balance and pushes it into the
 * CurrencyLedger. The grant runs in a coroutine from rememberCoroutineScope: busy blocks a second
 * tap while it runs, and signed blocks further taps after a success. signed lives only in this
 * composition, so it resets when the screen is left. The 更多福利 link only invokes onOpenMorePerks.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import java.util.UUID
import kotlinx.coroutines.launch

/** Daily check-in reward in virtual-coin cents (5 coins). */
private const val DAILY_GRANT_CENTS = 500

/**
 * 签到任务. userCoins is whole coins (cents / 100). 签到 grants virtual coins on the server and
 * shows the new balance; the second link runs onOpenMorePerks (loot in the route, coupons in the sheet).
 */
@Composable
internal fun DailyTaskScreen(
    onBack: () -> Unit,
    ledger: CurrencyLedger,
    userCoins: Int,
    onOpenMorePerks: () -> Unit = DailyTaskScreenNoOp,
    sheetBack: Boolean = false,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on userCoins, so a new value from the caller resets the shown balance and replaces any
    // value set by a check-in.
    var coins by remember(userCoins) { mutableIntStateOf(userCoins) }
    var signed by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var tip by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        if (!sheetBack) BmSheetNav("签到任务", onBack, "返回")
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(panel).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BmIcon(BmGlyph.Calendar, size = 32.dp)
                Column(Modifier.weight(1f).padding(start = 12.dp)) {
                    Text("我的花瓣币", color = muted, fontSize = 13.sp)
                    Text("$coins", color = text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
                // busy is set before the launch, so a quick double tap sees the button disabled
                // and cannot start a second grant.
                Button(enabled = !busy && !signed, onClick = {
                    busy = true
                    scope.launch {
                        try {
                            // No session is passed here; the token is read from the same prefs SessionStore uses.
                            val token = context.getSharedPreferences("baomihua", Context.MODE_PRIVATE)
                                .getString("token", "").orEmpty()
                            // check throws IllegalStateException with this message, which the
                            // catch below turns into tip, so no request is made without a token.
                            check(token.isNotBlank()) { "请先登录" }
                            // A fresh random key is made on every tap. The returned value is the
                            // new balance in cents, used in the lines below.
                            val cents = ApiClient.grantVirtualCoins(token, DAILY_GRANT_CENTS, "daily-${UUID.randomUUID()}")
                            // Integer division drops fractional coins; for example, 1250 cents
                            // shows as 12.
                            coins = cents / 100
                            // Keeps the ledger's current diamonds and replaces only its coin side
                            // with the new balance.
                            ledger.syncFromWallet(ledger.diamonds, cents / 100)
                            signed = true
                            // With 500 cents this reads +5.
                            tip = "签到成功，+${DAILY_GRANT_CENTS / 100} 花瓣币"
                        } catch (e: Exception) {
                            tip = e.message ?: "签到失败"
                        } finally {
                            busy = false
                        }
                    }
                }) { Text(if (signed) "已签到" else "签到") }
            }
            if (tip.isNotBlank()) Text(tip, color = muted, fontSize = 13.sp)
            // The padding sits inside clickable, so the tappable area includes the vertical
            // padding.
            Text(
                "更多福利",
                color = accent,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable(onClick = onOpenMorePerks).padding(vertical = 8.dp),
            )
        }
    }
}
