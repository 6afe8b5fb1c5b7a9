package com.selvero.baomihua.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Glass logo icon: a ground shadow, a tinted halo and a canvas layer per kind,
// drawn on a 24x24 grid scaled to the canvas.
@Composable
fun BmGlassLogo(
    kind: BmGlassKind,
    modifier: Modifier = Modifier,
    size: Dp = 58.dp,
) {
    val tone = when (kind) {
        BmGlassKind.Desktop -> Color(0xFF3B8BFF)
        BmGlassKind.Phone -> Color(0xFF22C58B)
        BmGlassKind.Hearts -> Color(0xFFFF4D8D)
        BmGlassKind.Shield -> Color(0xFF6EC1FF)
        BmGlassKind.Pro -> Color(0xFFF08C00)
    }

    // The children are stacked in order: shadow, then halo, then canvas, with later ones on top.
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        // 落地阴影
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .offset(y = -size * 0.04f)
                .size(width = size * 0.68f, height = size * 0.14f)
                .clip(RoundedCornerShape(50))
                .background(Color.Black.copy(alpha = 0.2f))
        )
        // 颜色晕
        Box(
            Modifier
                .size(size)
                .background(
                    brush = Brush.radialGradient(
                        listOf(tone.copy(alpha = 0.3f), Color.Transparent),
                    ),
                    shape = RoundedCornerShape(50),
                )
        )

        // The canvas is 92% of the box, so with the default 58.dp it is about 53.4.dp and the halo
        // shows as a rim around the drawing.
        Canvas(Modifier.size(size * 0.92f)) {
            // x() and y() both divide by 24 and scale by the shorter side, so the grid stays
            // square. With w = 240px, one grid unit is 10px and x(12f) is 120px.
            val w = this.size.minDimension
            fun x(value: Float) = value / 24f * w
            fun y(value: Float) = value / 24f * w

            // Heart centered at (cx, cy) on the grid, scaled by s
            fun heart(cx: Float, cy: Float, s: Float, color: Color) {
                val heartPath = Path().apply {
                    // The tip is at cy + 7s, the top notch at cy - 4.5s and the sides at cx ± 7s.
                    // With s = 1 the heart is 14 units wide.
                    moveTo(x(cx), y(cy + s * 7f))
                    cubicTo(
                        x(cx - s * 5f), y(cy + s * 3f),
                        x(cx - s * 7f), y(cy),
                        x(cx - s * 7f), y(cy - 2.5f * s),
                    )
                    cubicTo(
                        x(cx - s * 7f), y(cy - 6f * s),
                        x(cx - s * 3f), y(cy - s * 7f),
                        x(cx), y(cy - 4.5f * s),
                    )
                    cubicTo(
                        x(cx + s * 3f), y(cy - s * 7f),
                        x(cx + s * 7f), y(cy - 6f * s),
                        x(cx + s * 7f), y(cy - 2.5f * s),
                    )
                    cubicTo(
                        x(cx + s * 7f), y(cy),
                        x(cx + s * 5f), y(cy + s * 3f),
                        x(cx), y(cy + s * 7f),
                    )
                    close()
                }
                // The drop shadow sits 2% of w right and 4% of w down. With w = 200px that is 4px
                // by 8px. dx is reused below as the rim stroke width.
                val dx = w * 0.02f
                val dy = w * 0.04f
                // The shadow must be drawn before the body so the body covers all but its offset
                // edge.
                translate(dx, dy) {
                    drawPath(heartPath, color = Color.Black.copy(alpha = 0.2f))
                }
                // With no start or end given, the gradient runs from the canvas's top-left to its
                // bottom-right, not across the heart's own bounds. Each heart therefore picks up a
                // different part of it.
                drawPath(
                    heartPath,
                    brush = Brush.linearGradient(
                        listOf(
                            Color.White,
                            color.copy(alpha = 0.9f),
                            color,
                            color.copy(red = color.red * 0.7f),
                        ),
                    ),
                )
                drawPath(
                    heartPath,
                    color = Color.White.copy(alpha = 0.4f),
                    style = Stroke(width = dx),
                )
            }

            when (kind) {
                BmGlassKind.Desktop -> {
                    val body = Path().apply {
                        addRoundRect(
                            RoundRect(
                                x(4f), y(4f), x(20f), y(15f),
                                radiusX = x(1.6f), radiusY = y(1.6f),
                            )
                        )
                    }
                    // Body shadows in the other kinds are offset 3% and 5% of w, a little further
                    // than the heart shadow.
                    translate(w * 0.03f, w * 0.05f) {
                        drawPath(body, color = Color.Black.copy(alpha = 0.22f))
                    }
                    drawPath(
                        body,
                        brush = Brush.linearGradient(
                            listOf(Color.White, Color(0xFFD7E3F4), Color(0xFF8FA4BF)),
                        ),
                    )
                    // The screen is inset 1.4 units inside the 4–20 by 4–15 body. 5.4 + 13.2 =
                    // 18.6 and 5.4 + 8.2 = 13.6.
                    drawRoundRect(
                        brush = Brush.linearGradient(
                            listOf(Color(0xFF7AD7FF), Color(0xFF2F7BFF), Color(0xFF1B4FD8)),
                        ),
                        topLeft = Offset(x(5.4f), y(5.4f)),
                        size = Size(x(13.2f), y(8.2f)),
                        cornerRadius = CornerRadius(x(1f), y(1f)),
                    )
                    drawRoundRect(
                        Color.White.copy(alpha = 0.35f),
                        topLeft = Offset(x(6.2f), y(5.8f)),
                        size = Size(x(5f), y(2.2f)),
                        cornerRadius = CornerRadius(x(0.8f), y(0.8f)),
                    )
                    // The stand starts at y 15, the body's bottom edge, and spans 10.5–13.5,
                    // centred on x 12. The base below starts at 17.6, just under the stand's end
                    // at 17.4.
                    drawRoundRect(
                        brush = Brush.verticalGradient(listOf(Color.White, Color(0xFFA8B8CC))),
                        topLeft = Offset(x(10.5f), y(15f)),
                        size = Size(x(3f), y(2.4f)),
                        cornerRadius = CornerRadius(x(1f), y(1f)),
                    )
                    drawRoundRect(
                        Color(0xFF8FA4BF).copy(alpha = 0.9f),
                        topLeft = Offset(x(7.5f), y(17.6f)),
                        size = Size(x(9f), y(1.3f)),
                        cornerRadius = CornerRadius(x(0.8f), y(0.8f)),
                    )
                }
                BmGlassKind.Phone -> {
                    val body = Path().apply {
                        addRoundRect(
                            RoundRect(
                                x(8f), y(3f), x(16f), y(21f),
                                radiusX = x(2.2f), radiusY = y(2.2f),
                            )
                        )
                    }
                    translate(w * 0.03f, w * 0.05f) {
                        drawPath(body, color = Color.Black.copy(alpha = 0.22f))
                    }
                    drawPath(
                        body,
                        brush = Brush.linearGradient(
                            listOf(Color.White, Color(0xFFC9D6E5), Color(0xFF7E90A8)),
                        ),
                    )
                    // The screen leaves 0.9 units at each side, 1.2 at the top and 2.2 at the
                    // bottom of the 8–16 by 3–21 body.
                    drawRoundRect(
                        brush = Brush.linearGradient(
                            listOf(Color(0xFF7DFFC8), Color(0xFF22C58B), Color(0xFF0A8F6A)),
                        ),
                        topLeft = Offset(x(8.9f), y(4.2f)),
                        size = Size(x(6.2f), y(14.6f)),
                        cornerRadius = CornerRadius(x(1.4f), y(1.4f)),
                    )
                    // The 2.8-wide slot spans 10.6–13.4, centred on x 12.
                    drawRoundRect(
                        Color.White.copy(alpha = 0.55f),
                        topLeft = Offset(x(10.6f), y(4.8f)),
                        size = Size(x(2.8f), y(0.8f)),
                        cornerRadius = CornerRadius(x(0.6f), y(0.6f)),
                    )
                }
                BmGlassKind.Hearts -> {
                    // The smaller, paler heart is drawn first so the larger one at (14.5, 11)
                    // overlaps it. At s = 0.85 it is 11.9 units wide.
                    heart(10f, 12f, 0.85f, Color(0xFFFF8FB8))
                    heart(14.5f, 11f, 1f, Color(0xFFFF3D7A))
                }
                BmGlassKind.Shield -> {
                    // Shield outline with a center core
                    val shieldPath = Path().apply {
                        // The outline is mirror-symmetric about x 12, with its point at (12, 21).
                        moveTo(x(12f), y(3f))
                        lineTo(x(20f), y(6f))
                        lineTo(x(20f), y(12f))
                        quadraticBezierTo(x(20f), y(17f), x(12f), y(21f))
                        quadraticBezierTo(x(4f), y(17f), x(4f), y(12f))
                        lineTo(x(4f), y(6f))
                        close()
                    }
                    translate(w * 0.03f, w * 0.05f) {
                        drawPath(shieldPath, color = Color.Black.copy(alpha = 0.22f))
                    }
                    drawPath(
                        shieldPath,
                        brush = Brush.linearGradient(
                            listOf(
                                Color.White,
                                Color(0xFFB8DCFF),
                                Color(0xFF4C9BE8),
                                Color(0xFF2A6BB5)
                            )
                        )
                    )
                    // Outline stroke
                    drawPath(
                        shieldPath,
                        color = Color.White.copy(alpha = 0.55f),
                        style = Stroke(width = w * 0.025f)
                    )
                    // Center core
                    drawCircle(
                        color = Color.White.copy(alpha = 0.90f),
                        radius = x(3.2f),
                        center = Offset(x(12f), y(11.5f))
                    )
                    // The smaller circle on the same centre leaves a 1-unit white ring from the
                    // 3.2-radius disc.
                    drawCircle(
                        color = Color(0xFF2A6BB5),
                        radius = x(2.2f),
                        center = Offset(x(12f), y(11.5f))
                    )
                }
                BmGlassKind.Pro -> {
                    // 皇冠水晶
                    translate(w * 0.03f, w * 0.05f) {
                        drawCircle(
                            Color.Black.copy(alpha = 0.2f),
                            radius = x(5.5f),
                            center = Offset(x(12f), y(9f))
                        )
                    }
                    // The orb spans x 6.5–17.5 and y 3.5–14.5.
                    drawCircle(
                        brush = Brush.linearGradient(
                            listOf(Color(0xFFFFE6BF), Color(0xFFF08C00), Color(0xFFA85A00))
                        ),
                        radius = x(5.5f),
                        center = Offset(x(12f), y(9f))
                    )
                    // 内部高光
                    drawCircle(
                        Color.White.copy(alpha = 0.4f),
                        radius = x(1.8f),
                        center = Offset(x(10.2f), y(7.2f))
                    )

                    // Crown columns (prongs)
                    drawRoundRect(
                        brush = Brush.verticalGradient(listOf(Color.White, Color(0xFFFFC970), Color(0xFFB86A00))),
                        topLeft = Offset(x(4.2f), y(7f)),
                        size = Size(x(2.6f), y(6f)),
                        cornerRadius = CornerRadius(x(1.2f), y(1.2f))
                    )
                    // The columns at 4.2–6.8 and 17.2–19.8 mirror each other about x 12.
                    drawRoundRect(
                        brush = Brush.verticalGradient(listOf(Color.White, Color(0xFFFFC970), Color(0xFFB86A00))),
                        topLeft = Offset(x(17.2f), y(7f)),
                        size = Size(x(2.6f), y(6f)),
                        cornerRadius = CornerRadius(x(1.2f), y(1.2f))
                    )
                    // 皇冠桥梁
                    val bridge = Path().apply {
                        // The arc ends at x 6.5 and 17.5, the orb's side edges. With the control
                        // point at y 2.5 its apex is at y 5, inside the orb's top.
                        moveTo(x(6.5f), y(7.5f))
                        quadraticBezierTo(x(12f), y(2.5f), x(17.5f), y(7.5f))
                    }
                    // The stroke is 4.5% of w and has round caps, so the ends extend past 6.5 and
                    // 17.5 by half that width.
                    drawPath(bridge, brush = Brush.horizontalGradient(listOf(Color.White, Color(0xFFF08C00))), style = Stroke(width = w * 0.045f, cap = StrokeCap.Round))

                    // 皇冠托盘
                    drawRoundRect(
                        brush = Brush.verticalGradient(listOf(Color(0xFFFFD08A), Color(0xFFD97400))),
                        topLeft = Offset(x(6f), y(15.5f)),
                        size = Size(x(12f), y(5.5f)),
                        cornerRadius = CornerRadius(x(3f), y(3f))
                    )
                }
            }
        }
    }
}
