/*
 * Shows two fixed deposit kinds as cards and a button that opens an explanatory dialog. showHelp
 * is a MutableState held here and passed to DepositCardsHelpDismiss. The dialog's dismiss request
 * and its confirm button therefore both close it by writing false to that one state.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.BmGlyph
import com.selvero.baomihua.ui.theme.BmIcon
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text

/** The deposit kinds as cards, with a help dialog. */
@Composable
internal fun DepositCardsScreen(onBack: () -> Unit) {
    val showHelp = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("保证金卡", onBack, "返回")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The cards come from a fixed list of name and description pairs, rebuilt on each
            // recomposition, not loaded from the server.
            listOf("平台保证金" to "接单前缴纳，达标后可接单", "俱乐部会员保证金" to "加入俱乐部接单时缴纳").forEach { (name, line) ->
                Column(Modifier.fillMaxWidth().background(panel).padding(14.dp)) {
                    BmIcon(BmGlyph.Deposit, size = 24.dp)
                    Text(name, color = text, fontWeight = FontWeight.Bold)
                    Text(line, color = muted, fontSize = 13.sp)
                }
            }
            TextButton(onClick = { showHelp.value = true }) { Text("说明") }
        }
    }
    // Placed outside the Column because AlertDialog shows in its own dialog window, whatever its
    // position in the layout.
    if (showHelp.value) {
        // A new dismiss object is made on each recomposition while the dialog is open; it holds
        // nothing but the shared showHelp.
        val close = DepositCardsHelpDismiss(showHelp)
        AlertDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(onClick = close) { Text("知道了") } },
            title = { Text("保证金说明") },
            text = { Text("保证金在钱包中单独记账，不计入可用余额；退出接单时可申请退还。") },
        )
    }
}
