/*
 * String callback that first passes its id to MainActivityStates.setClubId and then passes "club"
 * to setMeRoute. Both calls work on the states it holds, and the id is forwarded unchanged.
 */
package com.selvero.baomihua

import androidx.compose.runtime.MutableState

internal class MainActivityLambda72(
    private val clubId: MutableState<String>,
    private val meRoute: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(id: String) {
        // 进入俱乐部子页，记录当前点开的俱乐部 id
        MainActivityStates.setClubId(clubId, id)
        MainActivityStates.setMeRoute(meRoute, "club")
    }
}
