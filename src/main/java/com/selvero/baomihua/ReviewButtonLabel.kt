/*
 * Shows the in-progress label only while busy holds "review". Otherwise it shows the submit label
 * with the current star count, so the text follows every rating change.
 */
package com.selvero.baomihua

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.ReviewButtonLabel(busy: MutableState<String>, reviewRating: MutableIntState) {
    Text(
        when {
            busy.value == "review" -> "提交中…"
            else -> "提交 ${reviewRating.intValue} 星评价"
        },
        fontWeight = FontWeight.Bold,
    )
}
