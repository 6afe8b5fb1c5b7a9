/*
 * String callback that sorts its argument. The exact string "match" goes to setShowMatch with true
 * and leaves the route alone. Any other string is passed to setMeRoute as the route.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda71(
    private val showMatch: MutableState<Boolean>,
    private val meRoute: MutableState<String?>
) : (String) -> Unit {
    /**
     * The match is exact and case-sensitive, so "Match" or " match" is passed on as a route.
     */
    override fun invoke(route: String) {
        // "match" 显示匹配，其余直接切换路由
        when (route) {
            "match" -> MainActivityStates.setShowMatch(showMatch, true)
            else -> MainActivityStates.setMeRoute(meRoute, route)
        }
    }
}
