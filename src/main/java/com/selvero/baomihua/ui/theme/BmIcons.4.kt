package com.selvero.baomihua.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun BmMatchFab(modifier: Modifier = Modifier) {
    // The right side reads the outer accent, because a local is not in scope in its own
    // initializer; every shade below derives from these reads.
    val accent = accent
    // lerp moves each channel that far toward the target, so a channel at 0.2 ends at 0.2 + 0.8 ×
    // 0.70 = 0.76.
    val coralLight = lerp(accent, Color.White, 0.70f)
    val coralPale = lerp(accent, Color.White, 0.90f)
    val coralDeep = lerp(accent, Color.Black, 0.25f)
    val mango = mango
    val lime = lime
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(
                Brush.linearGradient(
                    listOf(
                        Color.White.copy(alpha = 0.96f),
                        coralPale.copy(alpha = 0.92f),
                        Color.White.copy(alpha = 0.82f),
                    ),
                ),
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier.size(width = 72.dp, height = 56.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Declared before the Canvas so it paints underneath; the 2dp offset pushes it past
            // the box's bottom edge as a shadow.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 2.dp)
                    .size(width = 52.dp, height = 12.dp)
                    .clip(RoundedCornerShape(50))
                    .background(coralDeep.copy(alpha = 0.18f)),
            )
            // Every coordinate is a fraction of w or h, so the drawing scales with this size, and
            // later calls paint over earlier ones.
            Canvas(modifier = Modifier.size(width = 64.dp, height = 40.dp)) {
                val w = size.width
                val h = size.height
                // At 64 × 40dp the radius is 14.08dp, just under half the 28.8dp height, so the
                // body is almost a full pill.
                drawRoundRect(
                    brush = androidx.compose.ui.graphics.Brush.linearGradient(
                        listOf(coralLight, accent, lerp(accent, Color.Black, 0.25f)),
                    ),
                    topLeft = Offset(w * 0.06f, h * 0.12f),
                    size = Size(w * 0.88f, h * 0.72f),
                    cornerRadius = CornerRadius(w * 0.22f),
                )
                drawRoundRect(
                    color = Color.White.copy(alpha = 0.40f),
                    topLeft = Offset(w * 0.14f, h * 0.16f),
                    size = Size(w * 0.46f, h * 0.20f),
                    cornerRadius = CornerRadius(w * 0.10f),
                )
                val limeBrush = androidx.compose.ui.graphics.Brush.verticalGradient(
                    listOf(lerp(lime, Color.White, 0.60f), lime, lerp(lime, Color.Black, 0.25f)),
                )
                // This bar and the next share a centre at (0.215w, 0.49h), so they form a cross;
                // each gradient runs along its bar's long axis.
                drawRoundRect(
                    brush = limeBrush,
                    topLeft = Offset(w * 0.18f, h * 0.28f),
                    size = Size(w * 0.07f, h * 0.42f),
                    cornerRadius = CornerRadius(w * 0.04f),
                )
                drawRoundRect(
                    brush = Brush.horizontalGradient(
                        listOf(lerp(lime, Color.White, 0.60f), lime, lerp(lime, Color.Black, 0.25f)),
                    ),
                    topLeft = Offset(w * 0.10f, h * 0.42f),
                    size = Size(w * 0.23f, h * 0.14f),
                    cornerRadius = CornerRadius(w * 0.04f),
                )
                drawCircle(
                    brush = androidx.compose.ui.graphics.Brush.linearGradient(
                        listOf(lerp(mango, Color.White, 0.50f), mango, lerp(mango, Color.Black, 0.15f)),
                    ),
                    radius = w * 0.07f,
                    center = Offset(w * 0.66f, h * 0.38f),
                )
                drawCircle(
                    brush = androidx.compose.ui.graphics.Brush.linearGradient(
                        listOf(Color.White, coralPale, lerp(accent, Color.White, 0.55f)),
                    ),
                    radius = w * 0.07f,
                    center = Offset(w * 0.78f, h * 0.55f),
                )
                // These two dots share a row 0.06w apart, sitting between the cross and the
                // circles.
                drawCircle(Color.White.copy(alpha = 0.90f), w * 0.02f, Offset(w * 0.46f, h * 0.28f))
                drawCircle(mango, w * 0.02f, Offset(w * 0.52f, h * 0.28f))
            }
        }
        Text(
            text = "自助下单",
            color = accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
