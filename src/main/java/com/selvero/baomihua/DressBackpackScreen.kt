/*
 * Lists the dress items the signed-in user owns and lets the user equip one. reloadDressBackpack
 * launches a coroutine that surrounds ApiClient.listDressInventory with loading true and false,
 * and it reports results only through setter lambdas, never touching Compose state itself. The
 * screen builds those setters over its own remembered state and passes them both to the first load
 * and to dressEquip, so an equip can report errors and refill the list the same way. While loading
 * is true, the equip buttons are disabled.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Refills the backpack list from the server in scope; a failure goes to the tip. */
internal fun reloadDressBackpack(
    scope: CoroutineScope,
    session: SessionStore,
    setLoading: (Boolean) -> Unit,
    setItems: (List<ApiClient.DressItemRow>) -> Unit,
    setBagTip: (String) -> Unit,
) {
    // launch returns at once; the caller does not wait for the list.
    scope.launch {
        setLoading(true)
        // On failure the items are left as they were, so the old list stays visible under the
        // error. A success does not clear an earlier tip.
        runCatching { ApiClient.listDressInventory(session.token) }
            .onSuccess(setItems)
            .onFailure { e -> setBagTip(e.message ?: "加载失败") }
        // Reached after success or failure alike, because runCatching absorbs the exception.
        setLoading(false)
    }
}

/** 我的装扮: owned dress items; 穿戴 equips one through dressEquip. */
@Composable
internal fun DressBackpackScreen(session: SessionStore, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    var items by remember { mutableStateOf(emptyList<ApiClient.DressItemRow>()) }
    var loading by remember { mutableStateOf(false) }
    var bagTip by remember { mutableStateOf("") }
    val setLoading: (Boolean) -> Unit = { loading = it }
    val setItems: (List<ApiClient.DressItemRow>) -> Unit = { items = it }
    val setBagTip: (String) -> Unit = { bagTip = it }
    // Keyed on the token, so a login or a new token loads again. A logged-out session loads
    // nothing.
    LaunchedEffect(session.token) {
        if (session.loggedIn) reloadDressBackpack(scope, session, setLoading, setItems, setBagTip)
    }
    Column(Modifier.fillMaxSize().background(bg).verticalScroll(rememberScrollState())) {
        BmSheetNav("我的装扮", onBack, "返回")
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // At most one status line is shown. Once items exist, a reload shows no 加载中, because
            // that branch needs an empty list.
            when {
                !session.loggedIn -> Text("请先登录", color = muted)
                loading && items.isEmpty() -> Text("加载中…", color = muted)
                items.isEmpty() -> Text("背包里还没有装扮", color = muted)
            }
            if (bagTip.isNotBlank()) Text(bagTip, color = accent, fontSize = 13.sp)
            items.forEach { row ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(panel).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        // A blank name falls back to the item id.
                        Text(row.name.ifBlank { row.id }, color = text, fontWeight = FontWeight.Bold)
                        Text("x${row.qty}", color = muted, fontSize = 12.sp)
                    }
                    if (row.equipped) {
                        Text("已穿戴", color = accent, fontWeight = FontWeight.Bold)
                    } else {
                        // dressEquip runs in a new coroutine and receives the same scope and
                        // setters, so it can write the tip, toggle loading and replace the list.
                        Button(enabled = !loading, onClick = {
                            scope.launch { dressEquip(session, row, setBagTip, scope, setLoading, setItems) }
                        }) { Text("穿戴") }
                    }
                }
            }
        }
    }
}
