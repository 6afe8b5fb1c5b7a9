package com.selvero.baomihua

import kotlinx.coroutines.CoroutineScope

/** Equips one owned dress item from the backpack; on success shows a hint and reloads the list. */
internal suspend fun dressEquip(
    session: SessionStore,
    row: ApiClient.DressItemRow,
    setBagTip: (String) -> Unit,
    scope: CoroutineScope,
    setLoading: (Boolean) -> Unit,
    setItems: (List<ApiClient.DressItemRow>) -> Unit,
) {
    runCatching {
        ApiClient.equipDress(session.token, row.id)
    }.onSuccess {
        // A blank name falls back to the id, so the hint never shows empty quotes.
        setBagTip("已穿戴「${row.name.ifBlank { row.id }}」")
        // Reloads so the list shows the newly equipped state.
        reloadDressBackpack(scope, session, setLoading, setItems, setBagTip)
    }.onFailure { e ->
        setBagTip(e.message ?: "穿戴失败")
    }
}
