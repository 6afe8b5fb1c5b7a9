package com.selvero.baomihua

suspend fun ApiClient.listMyServices(limit: Int, token: String): List<ServiceRow> {
    // Always fetches the first page (offset 0). parseServices does the parsing.
    val json = getJson("/api/services?mine=1&limit=$limit&offset=0", token = token)
    return parseServices(json)
}
