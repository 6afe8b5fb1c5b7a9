/*
 * Posts the item id to the equip endpoint and returns true once that call returns.
 */
package com.selvero.baomihua

import org.json.JSONObject

internal suspend fun equipDressItem(itemId: String, token: String): Boolean {
    ApiClient.postJson("/api/dress/equip", JSONObject().put("item_id", itemId), token)
    return true
}
