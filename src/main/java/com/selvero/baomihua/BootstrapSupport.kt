/*
 * Reads support WeChat and phone contacts from the bootstrap payload, returning default
 * SupportContacts when no data object comes back.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bootstrapSupport(): SupportContacts = withContext(Dispatchers.IO) {
    val d = ApiClient.getJson("/api/bootstrap").optJSONObject("data") ?: return@withContext SupportContacts()
    SupportContacts(wechat = d.optString("support_wechat"), phone = d.optString("support_phone"))
}
