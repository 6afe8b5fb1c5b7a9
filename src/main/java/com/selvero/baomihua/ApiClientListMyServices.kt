/*
 * Fetches the token holder's own services from offset zero and parses them with parseServices.
 */
package com.selvero.baomihua

suspend fun ApiClient.listMyServicesRequest(limit: Int, token: String): List<ServiceRow> {
    return parseServices(getJson("/api/services?mine=1&limit=$limit&offset=0", token))
}
