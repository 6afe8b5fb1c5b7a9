/*
 * Lists the user's favourites, loaded once per session token, with a remove button on each row.
 * The screen keeps the list, a tip and a loading flag in remembered state. Removal hands the list
 * and tip states to wishListRemoveFavorite so it can update them. Navigation goes through the
 * callbacks: tapping a row opens a service, tapping the provider name opens a player, and
 * logged-out users get a login button.
 */
package com.selvero.baomihua

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvero.baomihua.ui.theme.accent
import com.selvero.baomihua.ui.theme.bg
import com.selvero.baomihua.ui.theme.muted
import com.selvero.baomihua.ui.theme.panel
import com.selvero.baomihua.ui.theme.price
import com.selvero.baomihua.ui.theme.text
import kotlinx.coroutines.launch

/** The user's favourites; a service opens its order page, 移除 takes it off. onRequireLogin asks for login. */
@Composable
internal fun WishListScreen(
    session: SessionStore,
    onOpenService: (String) -> Unit = wishListTextHandler1,
    onOpenPlayer: (String) -> Unit = wishListTextHandler2,
    onRequireLogin: () -> Unit = wishListNoOp,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateOf<List<ApiClient.FavoriteRow>>(emptyList()) }
    val tip = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    LaunchedEffect(session.token) {
        // With no login the effect ends at once, and the login prompt below is drawn instead.
        if (!session.loggedIn) return@LaunchedEffect
        loading.value = true
        // On failure the list keeps what it held and only the tip changes.
        runCatching { ApiClient.listFavorites(session.token) }
            .onSuccess { items.value = it }
            .onFailure { tip.value = it.message ?: "加载失败" }
        loading.value = false
    }
    Column(Modifier.fillMaxSize().background(bg)) {
        BmSheetNav("心愿单", onBack, "返回")
        if (!session.loggedIn) {
            Text("登录后查看心愿单", color = muted, modifier = Modifier.padding(horizontal = 16.dp))
            Button(onClick = onRequireLogin, modifier = Modifier.padding(16.dp)) { Text("登录") }
            return@Column
        }
        if (tip.value.isNotBlank()) Text(tip.value, color = muted, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp))
        // Hidden while loading so the empty message does not flash before the first answer. After
        // a failed load it appears next to the error tip.
        if (!loading.value && items.value.isEmpty()) Text("心愿单是空的", color = muted, modifier = Modifier.padding(16.dp))
        LazyColumn(Modifier.fillMaxSize()) {
            // LazyColumn rejects a key used twice, so favourite ids must be unique within the
            // list.
            items(items.value, key = { it.id }) { fav ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).background(panel)
                    .clickable { if (fav.targetType == "service") onOpenService(fav.targetId) }.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(fav.title, color = text, fontWeight = FontWeight.Bold)
                        if (fav.subtitle.isNotBlank()) Text(fav.subtitle, color = muted, fontSize = 12.sp)
                        // Same formatting as yuanText, so 1999 shows "¥19.99". A zero or negative
                        // price shows no price line.
                        if (fav.priceCents > 0) Text("¥%.2f".format(fav.priceCents / 100.0), color = price, fontSize = 13.sp)
                        if (fav.providerName.isNotBlank()) {
                            // The name has its own click handler, which opens the provider by
                            // providerId rather than the favourite's target.
                            Text(fav.providerName, color = accent, fontSize = 12.sp,
                                modifier = Modifier.clickable { onOpenPlayer(fav.providerId) })
                        }
                    }
                    // The remove call runs in the screen's scope, so it is cancelled if the screen
                    // leaves composition.
                    TextButton(onClick = { scope.launch { wishListRemoveFavorite(session.token, fav, items, tip) } }) { Text("移除") }
                }
            }
        }
    }
}
