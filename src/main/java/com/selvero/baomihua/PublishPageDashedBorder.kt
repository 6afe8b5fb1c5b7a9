/*
 * Draws a dashed rounded-rectangle outline in the theme accent at 55% opacity, for use as a draw
 * callback.
 */
package com.selvero.baomihua

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.selvero.baomihua.ui.theme.accent

/** 绘制半透明强调色的虚线圆角边框。 */
internal object PublishPageDashedBorder : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val c = accent.copy(alpha = 0.55f)
            // Dashes are 6dp long with 5dp gaps, converted to pixels for the current density.
            val stroke = Stroke(
                width = 1.5.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(
                    floatArrayOf(
                        6.dp.toPx(),
                        5.dp.toPx(),
                    )
                ),
            )
            // With no offset or size given, the rectangle covers the whole DrawScope area.
            drawRoundRect(
                c,
                cornerRadius = CornerRadius(16.dp.toPx()),
                style = stroke,
            )
        }
    }
}
