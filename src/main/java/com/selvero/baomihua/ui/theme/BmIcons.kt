/*
 * Draws the app's icon set in Compose Canvas code without image assets, with every shape built
 * from paths, circles and rounded rects on a 24-unit grid. bmGlyphForRoute picks a BmGlyph for a
 * route key, BmGlyph.tint gives that glyph's default colour, and BmIcon draws it. BmIcon derives a
 * lighter and a darker shade from the colour and sends most filled shapes through drawIconSolid,
 * which paints shadow, gradient body, rim and outline in that order. BmIconBadge wraps BmIcon in a
 * shadowed, glowing disc, while BmGlassLogo and BmMatchFab draw their own fixed artwork with the
 * same shadow-then-body layering. iconX and iconY convert grid positions to pixels for BmIcon
 * only; BmGlassLogo uses its own unscaled x and y.
 */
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
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Matches the route key exactly and case-sensitively; any key not listed falls through to
 * Sparkles. Several keys share one glyph, so the glyph alone does not identify the route. For
 * example, "support" and "clubSupport" both give Headphones, and "orders", "order" and
 * "orderCenter" all give Orders. A new route needs a branch here, and its colour then comes from
 * BmGlyph.tint for the glyph chosen.
 */
fun bmGlyphForRoute(route: String): BmGlyph = when (route) {
    "support" -> BmGlyph.Headphones
    "activity" -> BmGlyph.FlagCheck
    "membership" -> BmGlyph.Crown
    "extras" -> BmGlyph.StarFill
    "articles" -> BmGlyph.Doc
    "myRoom" -> BmGlyph.Radio
    "orders" -> BmGlyph.Orders
    "tournament" -> BmGlyph.Trophy
    "provider" -> BmGlyph.Provider
    "wishlist" -> BmGlyph.Wish
    "traits" -> BmGlyph.StarFill
    "wallet" -> BmGlyph.Wallet
    "dressShop" -> BmGlyph.Tshirt
    "peiliao" -> BmGlyph.HeartSquare
    "messages" -> BmGlyph.Bell
    "profile" -> BmGlyph.Profile
    "promote" -> BmGlyph.Promote
    "identity" -> BmGlyph.PersonCard
    "boss" -> BmGlyph.Envelope
    "club" -> BmGlyph.ShieldHalf
    "gift" -> BmGlyph.Gift
    "jobs" -> BmGlyph.Provider
    "join" -> BmGlyph.Building
    "loot" -> BmGlyph.Box
    "mood" -> BmGlyph.Smile
    "rank" -> BmGlyph.Rank
    "room" -> BmGlyph.Room
    "wish" -> BmGlyph.Wish
    "onboarding" -> BmGlyph.PersonBadge
    "depositReview" -> BmGlyph.LockShield
    "admin" -> BmGlyph.Gear
    "clubs" -> BmGlyph.ShieldHalf
    "daily" -> BmGlyph.Calendar
    "dress" -> BmGlyph.Dress
    "match" -> BmGlyph.Gamepad
    "order" -> BmGlyph.Orders
    "phone" -> BmGlyph.Phone
    "plaza" -> BmGlyph.Grid
    "theme" -> BmGlyph.Appearance
    "agreements" -> BmGlyph.Shield
    "rankWall" -> BmGlyph.Rank
    "depositCards" -> BmGlyph.CreditCard
    "lootBox" -> BmGlyph.Box
    "clubSupport" -> BmGlyph.Headphones
    "coupons" -> BmGlyph.Ticket
    "publishRequest" -> BmGlyph.Megaphone
    "orderCenter" -> BmGlyph.Orders
    "blacklist" -> BmGlyph.Blacklist
    "woodpecker" -> BmGlyph.Bird
    "dailyTasks" -> BmGlyph.Calendar
    "deposit" -> BmGlyph.LockShield
    "appearance" -> BmGlyph.Appearance
    "examiner" -> BmGlyph.Rosette
    "subscriptions" -> BmGlyph.BellBadge
    else -> BmGlyph.Sparkles
}

/**
 * Stacks four layers in one Box, each later child painted over the earlier ones: a flat shadow
 * ellipse at the bottom, a radial glow filling the box, a disc at 86% of the box holding the icon,
 * and a gloss strip near the top that lies over the icon. All proportions follow size. At the
 * default 58dp the disc is 49.88dp wide and the shadow 40.6 by 9.28dp, lifted 3.48dp. iconSize is
 * independent of size and must stay inside the disc or the glyph is cut off by the disc's clip.
 */
@Composable
fun BmIconBadge(
    glyph: BmGlyph,
    modifier: Modifier = Modifier,
    size: Dp = 58.dp,
    iconSize: Dp = 34.dp,
) {
    // The glow, the disc and the glyph (BmIcon is called with its default colorful = true) all
    // take their colour from glyph.tint, so the badge has no colour parameter of its own.
    val tint = glyph.tint
    // contentAlignment centres the glow and the disc; the shadow and the gloss replace it with
    // their own align calls. The gloss is also nudged left by 6% of size, which is 3.48dp at 58dp.
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        // ground shadow
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .offset(y = -size * 0.06f)
                .size(width = size * 0.7f, height = size * 0.16f)
                .clip(RoundedCornerShape(50))
                .background(Color.Black.copy(alpha = 0.18f)),
        )
        // soft tinted glow behind the disc
        Box(
            Modifier
                .size(size)
                .background(
                    Brush.radialGradient(
                        colors = listOf(tint.copy(alpha = 0.35f), Color.Transparent),
                    ),
                    RoundedCornerShape(50),
                ),
        )
        // glyph on a gradient disc
        Box(
            Modifier
                .size(size * 0.86f)
                .clip(RoundedCornerShape(50))
                .background(
                    Brush.linearGradient(
                        listOf(Color.White.copy(alpha = 0.82f), tint.copy(alpha = 0.42f), tint.copy(alpha = 0.22f), Color.White.copy(alpha = 0.40f)),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Drawn inside the disc's clipped circle, so any part of the glyph beyond 0.86 × size
            // is cut off. The gloss Box declared after it paints on top of the glyph.
            BmIcon(glyph, size = iconSize)
        }
        // glossy highlight near the top
        Box(
            Modifier
                .align(Alignment.TopCenter)
                .offset(x = -size * 0.06f, y = size * 0.14f)
                .size(width = size * 0.42f, height = size * 0.16f)
                .clip(RoundedCornerShape(50))
                .background(
                    Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.9f), Color.White.copy(alpha = 0.05f))),
                ),
        )
    }
}

// Glass logo icon: a ground shadow, a tinted halo and a canvas layer per kind,
// drawn on a 24x24 grid scaled to the canvas.
@Composable
fun BmGlassLogo(
    kind: BmGlassKind,
    modifier: Modifier = Modifier,
    size: Dp = 58.dp,
) {
    // tone only colours the halo behind the canvas. Each canvas branch below hard-codes its own
    // palette, so changing a tone here does not recolour the artwork.
    val tone = when (kind) {
        BmGlassKind.Desktop -> Color(0xFF3B8BFF)
        BmGlassKind.Phone -> Color(0xFF22C58B)
        BmGlassKind.Hearts -> Color(0xFFFF4D8D)
        BmGlassKind.Shield -> Color(0xFF6EC1FF)
        BmGlassKind.Pro -> Color(0xFFF08C00)
    }

    // Layers paint in declaration order: shadow ellipse, halo, then the canvas. At 58dp the shadow
    // is 39.44 by 8.12dp, lifted 2.32dp, and the canvas is 53.36dp square.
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

        // x and y both scale by w, so one grid unit is w/24 pixels on both axes. Unlike BmIcon's
        // iconX there is no 1.18 enlargement about the centre; x(12f) on a 120-pixel canvas is
        // exactly 60 pixels.
        Canvas(Modifier.size(size * 0.92f)) {
            // this.size is written out because the composable's size parameter, a Dp, would
            // otherwise shadow the canvas Size. minDimension keeps the grid square, anchored at
            // the top-left, even if the area is not square.
            val w = this.size.minDimension
            fun x(value: Float) = value / 24f * w
            fun y(value: Float) = value / 24f * w

            // Heart centered at (cx, cy) on the grid, scaled by s
            fun heart(cx: Float, cy: Float, s: Float, color: Color) {
                // The outline starts at the bottom tip (cx, cy+7s), climbs the left lobe to the
                // top notch (cx, cy−4.5s), then mirrors down the right lobe back to the tip. The
                // heart therefore spans about cx ± 7s across; with s = 1 and centre (14.5, 11) the
                // lobes reach x = 7.5 and 21.5 on the grid.
                val heartPath = Path().apply {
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
                // The shadow copy shifts 2% of w right and 4% down. dx is also reused below as the
                // rim stroke width, so the rim thickens with the canvas.
                val dx = w * 0.02f
                val dy = w * 0.04f
                // The drawscope translate shifts drawing only inside its block and restores the
                // transform afterwards, so the filled heart below lands at the unshifted position
                // without an explicit undo.
                translate(dx, dy) {
                    drawPath(heartPath, color = Color.Black.copy(alpha = 0.2f))
                }
                // Without start and end offsets the gradient runs across the whole canvas
                // diagonal, not the heart's own bounds, so each heart picks up the slice of
                // colours over its position. The last stop scales only the red channel to 70%: for
                // 0xFFFF3D7A red drops from 1.0 to 0.7 while green, blue and alpha stay.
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
                // A translucent white stroke traces the outline last, so it sits on top of the
                // gradient body as a rim.
                drawPath(
                    heartPath,
                    color = Color.White.copy(alpha = 0.4f),
                    style = Stroke(width = dx),
                )
            }

            // Every kind paints its shadow first, then the body, then details, so later calls
            // cover earlier ones. Desktop, Phone, Shield and Pro all use the same shadow shift of
            // 3% of w right and 5% down.
            when (kind) {
                BmGlassKind.Desktop -> {
                    // The monitor body spans grid 4..20 across and 4..15 down. The path is built
                    // once so the same shape serves both the shadow and the body.
                    val body = Path().apply {
                        addRoundRect(
                            RoundRect(
                                x(4f), y(4f), x(20f), y(15f),
                                radiusX = x(1.6f), radiusY = y(1.6f),
                            )
                        )
                    }
                    translate(w * 0.03f, w * 0.05f) {
                        drawPath(body, color = Color.Black.copy(alpha = 0.22f))
                    }
                    drawPath(
                        body,
                        brush = Brush.linearGradient(
                            listOf(Color.White, Color(0xFFD7E3F4), Color(0xFF8FA4BF)),
                        ),
                    )
                    // The screen is inset 1.4 units on every side of the body: 5.4 + 13.2 = 18.6
                    // against the right edge at 20, and 5.4 + 8.2 = 13.6 against the bottom at 15.
                    drawRoundRect(
                        brush = Brush.linearGradient(
                            listOf(Color(0xFF7AD7FF), Color(0xFF2F7BFF), Color(0xFF1B4FD8)),
                        ),
                        topLeft = Offset(x(5.4f), y(5.4f)),
                        size = Size(x(13.2f), y(8.2f)),
                        cornerRadius = CornerRadius(x(1f), y(1f)),
                    )
                    // A translucent glare strip in the upper-left of the screen, drawn after the
                    // screen so it lies over it.
                    drawRoundRect(
                        Color.White.copy(alpha = 0.35f),
                        topLeft = Offset(x(6.2f), y(5.8f)),
                        size = Size(x(5f), y(2.2f)),
                        cornerRadius = CornerRadius(x(0.8f), y(0.8f)),
                    )
                    // The neck runs from y 15 down to 17.4 and is centred on x = 12 (10.5 + 3/2).
                    // The base bar below spans x 7.5..16.5, also centred, starting 0.2 units under
                    // the neck.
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
                // The phone body spans 8..16 across and 3..21 down. The screen is inset 0.9 units
                // at the sides (8.9 + 6.2 = 15.1), 1.2 at the top and 2.2 at the bottom (18.8
                // against 21), which leaves a deeper chin.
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
                    drawRoundRect(
                        brush = Brush.linearGradient(
                            listOf(Color(0xFF7DFFC8), Color(0xFF22C58B), Color(0xFF0A8F6A)),
                        ),
                        topLeft = Offset(x(8.9f), y(4.2f)),
                        size = Size(x(6.2f), y(14.6f)),
                        cornerRadius = CornerRadius(x(1.4f), y(1.4f)),
                    )
                    // The speaker slit is centred on x = 12 (10.6 + 2.8/2) and lies over the top
                    // of the screen because it is drawn after it.
                    drawRoundRect(
                        Color.White.copy(alpha = 0.55f),
                        topLeft = Offset(x(10.6f), y(4.8f)),
                        size = Size(x(2.8f), y(0.8f)),
                        cornerRadius = CornerRadius(x(0.6f), y(0.6f)),
                    )
                }
                // The smaller, paler heart at (10, 12) with scale 0.85 spans x 4.05..15.95 and is
                // drawn first. The larger heart at (14.5, 11) spans 7.5..21.5 and covers it
                // wherever they overlap.
                BmGlassKind.Hearts -> {
                    heart(10f, 12f, 0.85f, Color(0xFFFF8FB8))
                    heart(14.5f, 11f, 1f, Color(0xFFFF3D7A))
                }
                BmGlassKind.Shield -> {
                    // Shield outline with a center core
                    val shieldPath = Path().apply {
                        // This is the same outline as BmIcon's shield glyph, but without the 1.18
                        // enlargement: the point is at the top (12, 3), the shoulders at y 6,
                        // straight sides run to y 12, and two quadratic curves meet at the bottom
                        // point (12, 21).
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
                    // Painted over the white disc with the same centre, so 3.2 − 2.2 leaves a
                    // white ring one grid unit wide around the blue core.
                    drawCircle(
                        color = Color(0xFF2A6BB5),
                        radius = x(2.2f),
                        center = Offset(x(12f), y(11.5f))
                    )
                }
                // The orb at (12, 9) with radius 5.5 covers x 6.5..17.5 and y 3.5..14.5. Its
                // shadow circle uses the same geometry inside the shifted block.
                BmGlassKind.Pro -> {
                    // 皇冠水晶
                    translate(w * 0.03f, w * 0.05f) {
                        drawCircle(
                            Color.Black.copy(alpha = 0.2f),
                            radius = x(5.5f),
                            center = Offset(x(12f), y(9f))
                        )
                    }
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
                    // The two prongs mirror each other about x = 12: the left spans 4.2..6.8 and
                    // the right 17.2..19.8, and 4.2 + 19.8 = 24.
                    drawRoundRect(
                        brush = Brush.verticalGradient(listOf(Color.White, Color(0xFFFFC970), Color(0xFFB86A00))),
                        topLeft = Offset(x(17.2f), y(7f)),
                        size = Size(x(2.6f), y(6f)),
                        cornerRadius = CornerRadius(x(1.2f), y(1.2f))
                    )
                    // 皇冠桥梁
                    val bridge = Path().apply {
                        // The bridge starts and ends at x 6.5 and 17.5, the orb's left and right
                        // edges. A quadratic's midpoint is (P0 + 2·P1 + P2)/4, so the apex sits at
                        // y (7.5 + 5 + 7.5)/4 = 5, across the upper orb, and it shows over the orb
                        // because it is drawn later.
                        moveTo(x(6.5f), y(7.5f))
                        quadraticBezierTo(x(12f), y(2.5f), x(17.5f), y(7.5f))
                    }
                    // The path is open, so it is only stroked. The width is 4.5% of w with round
                    // caps, and the horizontal gradient fades from white on the left to orange on
                    // the right.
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

/**
 * Each glyph is drawn as a chunky 3-D style icon: diagonal gradient body +
 * lighter rim + a soft drop shadow that reads as depth. All strokes are
 * round-capped and round-joined. `colorful` draws it with its curated tint,
 * otherwise the `tint` you pass is used.
 */
@Composable
fun BmIcon(
    glyph: BmGlyph,
    modifier: Modifier = Modifier,
    size: Dp = 28.dp,
    tint: Color = accent,
    colorful: Boolean = true,
) {
    // With colorful true the tint argument is ignored entirely; only colorful = false lets a
    // caller's tint through.
    val base = if (colorful) glyph.tint else tint
    // shade scales each RGB channel by 0.72 and keeps base's alpha. hi moves each channel 42% of
    // the way to 1 and, built with Color(...) without an alpha, is always opaque. For base (1.0,
    // 0.5, 0.2), shade is (0.72, 0.36, 0.144) and hi is (1.0, 0.71, 0.536).
    val shade = base.copy(
        red = (base.red * 0.72f).coerceIn(0f, 1f),
        green = (base.green * 0.72f).coerceIn(0f, 1f),
        blue = (base.blue * 0.72f).coerceIn(0f, 1f),
    )
    val hi = Color(
        red = (base.red + (1f - base.red) * 0.42f).coerceIn(0f, 1f),
        green = (base.green + (1f - base.green) * 0.42f).coerceIn(0f, 1f),
        blue = (base.blue + (1f - base.blue) * 0.42f).coerceIn(0f, 1f),
    )
    Canvas(modifier.size(size)) {
        // Inside this lambda, size resolves to the composable's Dp parameter rather than the
        // canvas Size, because a parameter takes precedence over a receiver member. Drawing
        // therefore scales with that value even if the incoming modifier gives the canvas a
        // different size.
        val px = size.toPx()
        // The stroke is 12% of px with a floor of 2.4 px. At 28dp and density 2, px is 56 and the
        // stroke 6.72 px, while at px 16 the product 1.92 is raised to 2.4. thin is 55% of stroke
        // (3.696 px in the first case) and is passed only to drawIconSolid, which uses it for the
        // rim.
        val width = (px * 0.12f).coerceAtLeast(2.4f)
        val stroke = Stroke(width = width, cap = StrokeCap.Round, join = StrokeJoin.Round)
        val thin = Stroke(width = width * 0.55f, cap = StrokeCap.Round, join = StrokeJoin.Round)

        // Branches that list several glyphs draw them identically, except where a glyph == check
        // adds a detail: BellBadge, MinusCircle, CheckSquare, ShieldCheck and LockShield, and
        // PhotoStack.
        when (glyph) {
            BmGlyph.Home -> {
                val house = Path().apply {
                    moveTo(iconX(px, 4f), iconY(px, 11f))
                    lineTo(iconX(px, 12f), iconY(px, 4f))
                    lineTo(iconX(px, 20f), iconY(px, 11f))
                    lineTo(iconX(px, 20f), iconY(px, 20f))
                    lineTo(iconX(px, 14f), iconY(px, 20f))
                    lineTo(iconX(px, 14f), iconY(px, 14f))
                    lineTo(iconX(px, 10f), iconY(px, 14f))
                    lineTo(iconX(px, 10f), iconY(px, 20f))
                    lineTo(iconX(px, 4f), iconY(px, 20f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, house)
            }
            BmGlyph.PlusCircle, BmGlyph.Publish,
            BmGlyph.Plus, BmGlyph.VideoPlus,
            -> {
                // Outline style: the ring is stroked, not filled. Its shadow is made by moving the
                // transform by hand, and the second translate must undo the first, or every later
                // draw in this canvas would stay shifted. The plus bars are flat base colour with
                // no shadow.
                val shadow = 0.03f * px
                val drop = 0.05f * px
                drawContext.transform.translate(shadow, drop)
                drawCircle(Color.Black.copy(alpha = 0.25f), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawContext.transform.translate(-shadow, -drop)
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 8f)), Offset(iconX(px, 12f), iconY(px, 16f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 12f)), Offset(iconX(px, 16f), iconY(px, 12f)))
            }
            BmGlyph.Message -> {
                // The bubble is a rounded-rect subpath plus a tail triangle whose top edge lies on
                // the rect's bottom at y 16. drawIconSolid fills and outlines both subpaths
                // together.
                val bubble = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 4f), iconY(px, 5f), iconX(px, 20f), iconY(px, 16f), iconX(px, 2f), iconY(px, 2f)))
                    moveTo(iconX(px, 9f), iconY(px, 16f))
                    lineTo(iconX(px, 7f), iconY(px, 20f))
                    lineTo(iconX(px, 13f), iconY(px, 16f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, bubble)
            }
            BmGlyph.Person, BmGlyph.Profile,
            BmGlyph.PersonBadge, BmGlyph.PersonCard,
            -> {
                // The head gets a hand-made shadow and a gradient disc. The body is a quadratic
                // curve whose apex sits at y (20 + 2·13 + 20)/4 = 16.5, closed by a flat line at y
                // 20.
                val shadow = 0.03f * px
                val drop = 0.05f * px
                drawContext.transform.translate(shadow, drop)
                drawCircle(Color.Black.copy(alpha = 0.25f), iconX(px, 4.2f), Offset(iconX(px, 12f), iconY(px, 8f)))
                drawContext.transform.translate(-shadow, -drop)
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 4.2f), Offset(iconX(px, 12f), iconY(px, 8f)))
                val body = Path().apply {
                    moveTo(iconX(px, 5f), iconY(px, 20f))
                    quadraticBezierTo(iconX(px, 12f), iconY(px, 13f), iconX(px, 19f), iconY(px, 20f))
                    lineTo(iconX(px, 5f), iconY(px, 20f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, body)
            }
            BmGlyph.CircleGrid, BmGlyph.Discover,
            BmGlyph.Sparkles, BmGlyph.Grid,
            -> {
                // Five dots: the four corners and the centre. Each iteration undoes its own
                // translate before the next, so the small 2%/3% shadow offsets never add up across
                // the loop.
                val dots = listOf(7f to 7f, 17f to 7f, 7f to 17f, 17f to 17f, 12f to 12f)
                dots.forEach { (dx, dy) ->
                    val shadow = 0.02f * px
                    val drop = 0.03f * px
                    drawContext.transform.translate(shadow, drop)
                    drawCircle(Color.Black.copy(alpha = 0.25f), iconX(px, 2.6f), Offset(iconX(px, dx), iconY(px, dy)))
                    drawContext.transform.translate(-shadow, -drop)
                    drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 2.6f), Offset(iconX(px, dx), iconY(px, dy)))
                }
            }
            BmGlyph.Bell, BmGlyph.BellBadge -> {
                // The bell body is a dome from two quadratic curves, with flared sides down to a
                // flat rim at y 17. For BellBadge a solid base-coloured dot is drawn at the upper
                // right after the bell, so it covers the bell's outline there.
                val bell = Path().apply {
                    moveTo(iconX(px, 12f), iconY(px, 4f))
                    quadraticBezierTo(iconX(px, 7f), iconY(px, 5f), iconX(px, 7f), iconY(px, 10f))
                    lineTo(iconX(px, 7f), iconY(px, 14f))
                    lineTo(iconX(px, 5f), iconY(px, 17f))
                    lineTo(iconX(px, 19f), iconY(px, 17f))
                    lineTo(iconX(px, 17f), iconY(px, 14f))
                    lineTo(iconX(px, 17f), iconY(px, 10f))
                    quadraticBezierTo(iconX(px, 17f), iconY(px, 5f), iconX(px, 12f), iconY(px, 4f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, bell)
                if (glyph == BmGlyph.BellBadge) {
                    drawCircle(base, iconX(px, 2.4f), Offset(iconX(px, 17.5f), iconY(px, 6.5f)))
                }
            }
            BmGlyph.Groups, BmGlyph.People, BmGlyph.PeopleFill -> {
                // No shadows or outlines here: two gradient heads and two flat ground lines at y
                // 20, split at x 11..13.
                drawCircle(Brush.linearGradient(listOf(hi, base)), iconX(px, 3.4f), Offset(iconX(px, 8f), iconY(px, 8f)))
                drawCircle(Brush.linearGradient(listOf(hi, base)), iconX(px, 3.4f), Offset(iconX(px, 16f), iconY(px, 8f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 3f), iconY(px, 20f)), Offset(iconX(px, 11f), iconY(px, 20f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 13f), iconY(px, 20f)), Offset(iconX(px, 21f), iconY(px, 20f)))
            }
            BmGlyph.Heart, BmGlyph.HeartFill,
            BmGlyph.Wish, BmGlyph.HeartSquare,
            -> {
                // The heart's tip is at (12, 20) and the notch at (12, 7). It is the same
                // four-curve layout as BmGlassLogo's heart, written out in fixed grid numbers.
                val cx = 12f
                val heart = Path().apply {
                    moveTo(iconX(px, cx), iconY(px, 20f))
                    cubicTo(iconX(px, 7f), iconY(px, 16f), iconX(px, 4f), iconY(px, 13f), iconX(px, 4f), iconY(px, 10f))
                    cubicTo(iconX(px, 4f), iconY(px, 6f), iconX(px, 8f), iconY(px, 5f), iconX(px, cx), iconY(px, 7f))
                    cubicTo(iconX(px, 16f), iconY(px, 5f), iconX(px, 20f), iconY(px, 6f), iconX(px, 20f), iconY(px, 10f))
                    cubicTo(iconX(px, 20f), iconY(px, 13f), iconX(px, 17f), iconY(px, 16f), iconX(px, cx), iconY(px, 20f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, heart)
            }
            BmGlyph.Star, BmGlyph.StarFill,
            BmGlyph.Examiner, BmGlyph.Rosette,
            -> {
                // The ten vertices alternate between outer tip and inner corner, starting at the
                // top tip (12, 3), which gives a five-pointed star. drop(1) skips the point
                // already used by moveTo, and close() draws the last edge back to it.
                val points = listOf(
                    12f to 3f, 14.5f to 9f, 21f to 9.5f, 16f to 14f, 17.5f to 20.5f,
                    12f to 17f, 6.5f to 20.5f, 8f to 14f, 3f to 9.5f, 9.5f to 9f,
                )
                val path = Path().apply {
                    moveTo(iconX(px, points[0].first), iconY(px, points[0].second))
                    points.drop(1).forEach { (x, y) -> lineTo(iconX(px, x), iconY(px, y)) }
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, path)
            }
            BmGlyph.Bolt, BmGlyph.Provider, BmGlyph.Promote -> {
                val bolt = Path().apply {
                    // Six vertices zigzag from the top (13, 3) down to the bottom point (11, 21).
                    // The two horizontal steps at y 13 and y 11 offset the halves so the bolt
                    // leans.
                    moveTo(iconX(px, 13f), iconY(px, 3f))
                    lineTo(iconX(px, 7f), iconY(px, 13f))
                    lineTo(iconX(px, 12f), iconY(px, 13f))
                    lineTo(iconX(px, 11f), iconY(px, 21f))
                    lineTo(iconX(px, 17f), iconY(px, 11f))
                    lineTo(iconX(px, 12f), iconY(px, 11f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, bolt)
            }
            BmGlyph.Flame -> {
                val flame = Path().apply {
                    moveTo(iconX(px, 12f), iconY(px, 21f))
                    cubicTo(iconX(px, 7f), iconY(px, 18f), iconX(px, 5f), iconY(px, 15f), iconX(px, 6f), iconY(px, 12f))
                    cubicTo(iconX(px, 7f), iconY(px, 8f), iconX(px, 10f), iconY(px, 5f), iconX(px, 12f), iconY(px, 3f))
                    cubicTo(iconX(px, 14f), iconY(px, 5f), iconX(px, 17f), iconY(px, 8f), iconX(px, 18f), iconY(px, 12f))
                    cubicTo(iconX(px, 19f), iconY(px, 15f), iconX(px, 17f), iconY(px, 18f), iconX(px, 12f), iconY(px, 21f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, flame)
            }
            BmGlyph.Search -> {
                // The lens ring is centred at (10.5, 10.5). The handle runs at 45° from (14.5,
                // 14.5) to (19.5, 19.5), drawn flat without a shadow.
                val shadow = 0.03f * px
                val drop = 0.05f * px
                drawContext.transform.translate(shadow, drop)
                drawCircle(Color.Black.copy(alpha = 0.22f), iconX(px, 5.5f), Offset(iconX(px, 10.5f), iconY(px, 10.5f)), style = stroke)
                drawContext.transform.translate(-shadow, -drop)
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 5.5f), Offset(iconX(px, 10.5f), iconY(px, 10.5f)), style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 14.5f), iconY(px, 14.5f)), Offset(iconX(px, 19.5f), iconY(px, 19.5f)))
            }
            BmGlyph.Gift, BmGlyph.Cart -> {
                val box = Path().apply {
                    // The body (5..19 by 10..20) and the wider lid (4..20 by 7..10) are two closed
                    // subpaths that share the y 10 edge. Both are filled together, and the outline
                    // stroke draws the seam between them.
                    moveTo(iconX(px, 5f), iconY(px, 10f)); lineTo(iconX(px, 19f), iconY(px, 10f))
                    lineTo(iconX(px, 19f), iconY(px, 20f)); lineTo(iconX(px, 5f), iconY(px, 20f)); close()
                    moveTo(iconX(px, 4f), iconY(px, 7f)); lineTo(iconX(px, 20f), iconY(px, 7f)); lineTo(iconX(px, 20f), iconY(px, 10f)); lineTo(iconX(px, 4f), iconY(px, 10f)); close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, box)
            }
            BmGlyph.Wallet, BmGlyph.CreditCard -> {
                val card = Path().apply {
                    // A plain rounded card, 18 by 11 grid units, fed straight to drawIconSolid
                    // with no inner details.
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 7f), iconX(px, 21f), iconY(px, 18f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, card)
            }
            BmGlyph.Orders, BmGlyph.List,
            BmGlyph.Doc, BmGlyph.DocOnDoc,
            -> {
                val doc = Path().apply {
                    // A plain rounded square from 4 to 20 on both axes; the four glyphs in this
                    // branch differ only by colour via BmGlyph.tint.
                    addRoundRect(RoundRect(iconX(px, 4f), iconY(px, 4f), iconX(px, 20f), iconY(px, 20f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, doc)
            }
            BmGlyph.Pencil -> {
                // The pencil is six separate lines with no fill, shadow or gradient. The body is
                // the quadrilateral (7, 17), (16, 8), (18, 10), (9, 19), and the last two lines
                // meet at the tip (5.5, 19.5).
                drawIconLine(this, base, stroke, Offset(iconX(px, 7f), iconY(px, 17f)), Offset(iconX(px, 16f), iconY(px, 8f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 16f), iconY(px, 8f)), Offset(iconX(px, 18f), iconY(px, 10f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 18f), iconY(px, 10f)), Offset(iconX(px, 9f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 7f), iconY(px, 17f)), Offset(iconX(px, 9f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 7f), iconY(px, 17f)), Offset(iconX(px, 5.5f), iconY(px, 19.5f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 19f)), Offset(iconX(px, 5.5f), iconY(px, 19.5f)))
            }
            BmGlyph.Coupon, BmGlyph.Ticket -> {
                val ticket = Path().apply {
                    // A plain rounded bar 8 units tall; Coupon and Ticket look identical, and
                    // BmGlyph.tint gives both the same colour.
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 8f), iconX(px, 21f), iconY(px, 16f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, ticket)
            }
            BmGlyph.Crown -> {
                // Seven vertices: peaks at x 6, 12 and 18 (the middle one highest at y 6), valleys
                // at y 13, and a flat base at y 16 closed by close().
                val crown = Path().apply {
                    moveTo(iconX(px, 4f), iconY(px, 16f))
                    lineTo(iconX(px, 6f), iconY(px, 8f))
                    lineTo(iconX(px, 10f), iconY(px, 13f))
                    lineTo(iconX(px, 12f), iconY(px, 6f))
                    lineTo(iconX(px, 14f), iconY(px, 13f))
                    lineTo(iconX(px, 18f), iconY(px, 8f))
                    lineTo(iconX(px, 20f), iconY(px, 16f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, crown)
            }
            BmGlyph.Calendar -> {
                val cal = Path().apply {
                    // A rounded square starting 2 units lower than Doc's (y 6 instead of 4). It
                    // has no header line or rings, only the solid body.
                    addRoundRect(RoundRect(iconX(px, 4f), iconY(px, 6f), iconX(px, 20f), iconY(px, 20f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, cal)
            }
            BmGlyph.Dress, BmGlyph.Tshirt -> {
                // Ten vertices run from the left collar point clockwise: a neck dip to y 8 between
                // x 10 and 14, sleeves out to x 3 and 21, and the body from 6 to 18 down to y 20.
                val shirt = Path().apply {
                    moveTo(iconX(px, 8f), iconY(px, 5f))
                    lineTo(iconX(px, 10f), iconY(px, 8f))
                    lineTo(iconX(px, 14f), iconY(px, 8f))
                    lineTo(iconX(px, 16f), iconY(px, 5f))
                    lineTo(iconX(px, 21f), iconY(px, 8f))
                    lineTo(iconX(px, 18f), iconY(px, 11f))
                    lineTo(iconX(px, 18f), iconY(px, 20f))
                    lineTo(iconX(px, 6f), iconY(px, 20f))
                    lineTo(iconX(px, 6f), iconY(px, 11f))
                    lineTo(iconX(px, 3f), iconY(px, 8f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, shirt)
            }
            BmGlyph.Room, BmGlyph.Radio, BmGlyph.Wave -> {
                // Concentric and unshadowed: a filled gradient centre dot, then two stroked rings
                // in flat base colour, all centred at (12, 12).
                drawCircle(Brush.linearGradient(listOf(hi, base)), iconX(px, 2.4f), Offset(iconX(px, 12f), iconY(px, 12f)))
                drawCircle(base, iconX(px, 5.2f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawCircle(base, iconX(px, 8.2f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
            }
            BmGlyph.Box, BmGlyph.Tray -> {
                val box = Path().apply {
                    // A pentagon with its roof apex at (12, 5) and a flat floor at y 18.
                    moveTo(iconX(px, 4f), iconY(px, 9f))
                    lineTo(iconX(px, 12f), iconY(px, 5f))
                    lineTo(iconX(px, 20f), iconY(px, 9f))
                    lineTo(iconX(px, 20f), iconY(px, 18f))
                    lineTo(iconX(px, 4f), iconY(px, 18f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, box)
            }
            BmGlyph.Envelope -> {
                val envelope = Path().apply {
                    // A rounded rect with a smaller corner radius than Wallet's; no flap lines are
                    // drawn.
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 6f), iconX(px, 21f), iconY(px, 18f), iconX(px, 1.5f), iconY(px, 1.5f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, envelope)
            }
            BmGlyph.Blacklist, BmGlyph.PersonX -> {
                // Unlike Person, the head has no shadow. The X at the upper right (16..20 by 4..8)
                // is drawn last, over the head and body.
                drawCircle(Brush.linearGradient(listOf(hi, base)), iconX(px, 4.2f), Offset(iconX(px, 12f), iconY(px, 8f)))
                val body = Path().apply {
                    moveTo(iconX(px, 5f), iconY(px, 20f))
                    quadraticBezierTo(iconX(px, 12f), iconY(px, 13f), iconX(px, 19f), iconY(px, 20f))
                    lineTo(iconX(px, 5f), iconY(px, 20f)); close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, body)
                drawIconLine(this, base, stroke, Offset(iconX(px, 16f), iconY(px, 4f)), Offset(iconX(px, 20f), iconY(px, 8f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 20f), iconY(px, 4f)), Offset(iconX(px, 16f), iconY(px, 8f)))
            }
            BmGlyph.XmarkCircle, BmGlyph.MinusCircle -> {
                // Only the ring is stroked, with no shadow. MinusCircle adds a horizontal bar, and
                // every other glyph in this branch (XmarkCircle) gets two diagonals from 9 to 15.
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                if (glyph == BmGlyph.MinusCircle) {
                    drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 12f)), Offset(iconX(px, 16f), iconY(px, 12f)))
                } else {
                    drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 9f)), Offset(iconX(px, 15f), iconY(px, 15f)))
                    drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 9f)), Offset(iconX(px, 9f), iconY(px, 15f)))
                }
            }
            BmGlyph.Rank, BmGlyph.Trophy -> {
                // There are two subpaths. The cup's bottom curve has its apex at y (12 + 2·15 +
                // 12)/4 = 13.5, leaving a 1.5-unit gap above the stand, which widens from 10..14
                // at y 15 to 9..15 at y 20.
                val cup = Path().apply {
                    moveTo(iconX(px, 8f), iconY(px, 5f)); lineTo(iconX(px, 16f), iconY(px, 5f))
                    lineTo(iconX(px, 15f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 12f), iconY(px, 15f), iconX(px, 9f), iconY(px, 12f))
                    close()
                    moveTo(iconX(px, 10f), iconY(px, 15f)); lineTo(iconX(px, 14f), iconY(px, 15f))
                    lineTo(iconX(px, 15f), iconY(px, 20f)); lineTo(iconX(px, 9f), iconY(px, 20f)); close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, cup)
            }
            BmGlyph.Join, BmGlyph.Building -> {
                // The door subpath is left open. Filling closes it implicitly, and since it winds
                // the same way as the walls, the default non-zero fill keeps it solid; only the
                // outline stroke shows the door's three drawn sides.
                val building = Path().apply {
                    moveTo(iconX(px, 5f), iconY(px, 20f))
                    lineTo(iconX(px, 5f), iconY(px, 6f))
                    lineTo(iconX(px, 19f), iconY(px, 6f))
                    lineTo(iconX(px, 19f), iconY(px, 20f))
                    close()
                    moveTo(iconX(px, 10f), iconY(px, 20f))
                    lineTo(iconX(px, 10f), iconY(px, 14f))
                    lineTo(iconX(px, 14f), iconY(px, 14f))
                    lineTo(iconX(px, 14f), iconY(px, 20f))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, building)
            }
            BmGlyph.SquareEmpty, BmGlyph.CheckSquare -> {
                // An outline-only rounded square with a gradient stroke. CheckSquare adds a
                // two-segment tick drawn in base colour over it.
                drawRoundRect(Brush.linearGradient(listOf(hi, base, shade)),
                    Offset(iconX(px, 4f), iconY(px, 4f)), Size(iconX(px, 16f), iconY(px, 16f)),
                    CornerRadius(iconX(px, 2f), iconY(px, 2f)), style = stroke)
                if (glyph == BmGlyph.CheckSquare) {
                    drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 12f)), Offset(iconX(px, 11f), iconY(px, 15f)))
                    drawIconLine(this, base, stroke, Offset(iconX(px, 11f), iconY(px, 15f)), Offset(iconX(px, 16.5f), iconY(px, 9f)))
                }
            }
            BmGlyph.Identity, BmGlyph.Shield, BmGlyph.ShieldHalf,
            BmGlyph.ShieldCheck, BmGlyph.Deposit, BmGlyph.LockShield,
            -> {
                val shield = Path().apply {
                    // Same outline as the Shield glass logo, here enlarged by iconX and iconY.
                    // Only ShieldCheck and LockShield get the tick; Identity, Shield, ShieldHalf
                    // and Deposit are plain.
                    moveTo(iconX(px, 12f), iconY(px, 3f))
                    lineTo(iconX(px, 20f), iconY(px, 6f))
                    lineTo(iconX(px, 20f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 20f), iconY(px, 17f), iconX(px, 12f), iconY(px, 21f))
                    quadraticBezierTo(iconX(px, 4f), iconY(px, 17f), iconX(px, 4f), iconY(px, 12f))
                    lineTo(iconX(px, 4f), iconY(px, 6f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, shield)
                if (glyph == BmGlyph.ShieldCheck || glyph == BmGlyph.LockShield) {
                    drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 12f)), Offset(iconX(px, 11.5f), iconY(px, 14.5f)))
                    drawIconLine(this, base, stroke, Offset(iconX(px, 11.5f), iconY(px, 14.5f)), Offset(iconX(px, 15.5f), iconY(px, 9.5f)))
                }
            }
            BmGlyph.Phone, BmGlyph.PhoneDevice -> {
                val phone = Path().apply {
                    // A tall rounded rect from 8..16 by 3..21 with no screen or speaker detail,
                    // unlike BmGlassLogo's phone.
                    addRoundRect(RoundRect(iconX(px, 8f), iconY(px, 3f), iconX(px, 16f), iconY(px, 21f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, phone)
            }
            BmGlyph.Desktop -> {
                val screen = Path().apply {
                    // The screen spans y 4..15. The neck line drops from its bottom edge to y 18,
                    // where the base line spans x 8..16.
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 4f), iconX(px, 21f), iconY(px, 15f), iconX(px, 1.5f), iconY(px, 1.5f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, screen)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 15f)), Offset(iconX(px, 12f), iconY(px, 18f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 18f)), Offset(iconX(px, 16f), iconY(px, 18f)))
            }
            BmGlyph.Flag, BmGlyph.FlagCheck -> {
                // The pole is drawn first, so the flag's shadow and body paint over its top part.
                // The flag is the triangle (6, 4), (18, 8), (6, 12).
                drawIconLine(this, base, stroke, Offset(iconX(px, 6f), iconY(px, 4f)), Offset(iconX(px, 6f), iconY(px, 20f)))
                val flag = Path().apply {
                    moveTo(iconX(px, 6f), iconY(px, 4f))
                    lineTo(iconX(px, 18f), iconY(px, 8f))
                    lineTo(iconX(px, 6f), iconY(px, 12f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, flag)
            }
            BmGlyph.Megaphone -> {
                val horn = Path().apply {
                    // Six vertices: a handle block from 4 to 10 between y 10 and 14, then a cone
                    // widening to span y 5..19 at x 18.
                    moveTo(iconX(px, 4f), iconY(px, 10f))
                    lineTo(iconX(px, 10f), iconY(px, 10f))
                    lineTo(iconX(px, 18f), iconY(px, 5f))
                    lineTo(iconX(px, 18f), iconY(px, 19f))
                    lineTo(iconX(px, 10f), iconY(px, 14f))
                    lineTo(iconX(px, 4f), iconY(px, 14f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, horn)
            }
            BmGlyph.Woodpecker, BmGlyph.Bird -> {
                val bird = Path().apply {
                    // Four quadratic curves close a rounded body from the tail at (4, 13) round to
                    // the head at (20, 12) and back.
                    moveTo(iconX(px, 4f), iconY(px, 13f))
                    quadraticBezierTo(iconX(px, 8f), iconY(px, 6f), iconX(px, 14f), iconY(px, 8f))
                    quadraticBezierTo(iconX(px, 18f), iconY(px, 7f), iconX(px, 20f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 18f), iconY(px, 16f), iconX(px, 12f), iconY(px, 18f))
                    quadraticBezierTo(iconX(px, 6f), iconY(px, 17f), iconX(px, 4f), iconY(px, 13f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, bird)
            }
            BmGlyph.Appearance, BmGlyph.Paint -> {
                val bowl = Path().apply {
                    // The bowl is an oval filled by drawIconSolid. The handle is an open arc
                    // stroked with a hi-to-base gradient, whose ends at y 8 sit on the bowl's top
                    // edge.
                    addOval(Rect(iconX(px, 5f), iconY(px, 8f), iconX(px, 19f), iconY(px, 19f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, bowl)
                val handle = Path().apply {
                    moveTo(iconX(px, 9f), iconY(px, 8f))
                    quadraticBezierTo(iconX(px, 8f), iconY(px, 4f), iconX(px, 12f), iconY(px, 3f))
                    quadraticBezierTo(iconX(px, 16f), iconY(px, 4f), iconX(px, 15f), iconY(px, 8f))
                }
                drawPath(handle, Brush.linearGradient(listOf(hi, base)), style = stroke)
            }
            BmGlyph.Clock -> {
                // A filled gradient disc, then a shade-coloured ring over its edge, then two hands
                // in base colour from the centre: one up to (12, 7), the other toward (16, 14).
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)))
                drawCircle(shade, iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 7f)), Offset(iconX(px, 12f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 12f)), Offset(iconX(px, 16f), iconY(px, 14f)))
            }
            BmGlyph.Check -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 5f), iconY(px, 12f)), Offset(iconX(px, 10f), iconY(px, 17f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 10f), iconY(px, 17f)), Offset(iconX(px, 19f), iconY(px, 7f)))
            }
            BmGlyph.CheckCircle, BmGlyph.CheckSeal -> {
                // The same disc-and-ring as Clock, with a tick in place of the hands.
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)))
                drawCircle(shade, iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 12.5f)), Offset(iconX(px, 11f), iconY(px, 15.5f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 11f), iconY(px, 15.5f)), Offset(iconX(px, 16.5f), iconY(px, 9.5f)))
            }
            BmGlyph.Headphones -> {
                // The band is an open quadratic from (5, 13) to (19, 13), with its apex at y (13 +
                // 2·3 + 13)/4 = 8. Its ends meet the tops of the two earcups, which are solids
                // drawn afterwards.
                val band = Path().apply {
                    moveTo(iconX(px, 5f), iconY(px, 13f))
                    quadraticBezierTo(iconX(px, 12f), iconY(px, 3f), iconX(px, 19f), iconY(px, 13f))
                }
                drawPath(band, Brush.linearGradient(listOf(hi, base)), style = stroke)
                val left = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 13f), iconX(px, 7f), iconY(px, 20f), iconX(px, 1.5f), iconY(px, 1.5f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, left)
                val right = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 17f), iconY(px, 13f), iconX(px, 21f), iconY(px, 20f), iconX(px, 1.5f), iconY(px, 1.5f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, right)
            }
            BmGlyph.ChevronRight -> {
                // Each chevron is two flat lines that share their point vertex, so the round caps
                // merge into a rounded point.
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 6f)), Offset(iconX(px, 15f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 12f)), Offset(iconX(px, 9f), iconY(px, 18f)))
            }
            BmGlyph.ChevronLeft -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 6f)), Offset(iconX(px, 9f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 12f)), Offset(iconX(px, 15f), iconY(px, 18f)))
            }
            BmGlyph.Apple -> {
                // Stroked outline only, in flat base colour with no gradient or shadow. The stem's
                // two lines start at the top (12, 6).
                val apple = Path().apply {
                    moveTo(iconX(px, 12f), iconY(px, 6f))
                    quadraticBezierTo(iconX(px, 7f), iconY(px, 6.5f), iconX(px, 6f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 6.5f), iconY(px, 19f), iconX(px, 12f), iconY(px, 20f))
                    quadraticBezierTo(iconX(px, 17.5f), iconY(px, 19f), iconX(px, 18f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 17f), iconY(px, 6.5f), iconX(px, 12f), iconY(px, 6f))
                    close()
                }
                drawPath(apple, base, style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 6f)), Offset(iconX(px, 14f), iconY(px, 3.5f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 14f), iconY(px, 3.5f)), Offset(iconX(px, 16.5f), iconY(px, 4.5f)))
            }
            BmGlyph.ChevronDown -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 6f), iconY(px, 9f)), Offset(iconX(px, 12f), iconY(px, 15f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 15f)), Offset(iconX(px, 18f), iconY(px, 9f)))
            }
            BmGlyph.Play -> {
                // The triangle points right from x 8 to 18, centred on y 12.
                val play = Path().apply {
                    moveTo(iconX(px, 8f), iconY(px, 6f))
                    lineTo(iconX(px, 18f), iconY(px, 12f))
                    lineTo(iconX(px, 8f), iconY(px, 18f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, play)
            }
            BmGlyph.PlayCircle -> {
                // The ring is stroked, then a smaller solid triangle spans x 10..16.5 inside it.
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                val play = Path().apply {
                    moveTo(iconX(px, 10f), iconY(px, 8.5f))
                    lineTo(iconX(px, 16.5f), iconY(px, 12f))
                    lineTo(iconX(px, 10f), iconY(px, 15.5f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, play)
            }
            BmGlyph.Camera, BmGlyph.PhotoStack -> {
                // Lens: a translucent white disc and a smaller shade disc share the centre (12,
                // 13.5). The top bar is wider for PhotoStack than for Camera, and it is drawn
                // after the body, so it overlaps the body's top edge.
                val body = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 8f), iconX(px, 21f), iconY(px, 19f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, body)
                drawCircle(Color.White.copy(alpha = 0.55f), iconX(px, 3.2f), Offset(iconX(px, 12f), iconY(px, 13.5f)))
                drawCircle(shade, iconX(px, 2.2f), Offset(iconX(px, 12f), iconY(px, 13.5f)))
                if (glyph == BmGlyph.PhotoStack) {
                    drawRoundRect(Brush.linearGradient(listOf(hi, base)),
                        Offset(iconX(px, 6f), iconY(px, 5f)), Size(iconX(px, 12f), iconY(px, 3f)),
                        CornerRadius(iconX(px, 1f), iconY(px, 1f)))
                } else {
                    drawRoundRect(Brush.linearGradient(listOf(hi, base)),
                        Offset(iconX(px, 9f), iconY(px, 5f)), Size(iconX(px, 6f), iconY(px, 3f)),
                        CornerRadius(iconX(px, 1f), iconY(px, 1f)))
                }
            }
            BmGlyph.Gamepad -> {
                // The three button colours are fixed values, not derived from base, so they stay
                // the same when colorful = false or a different tint is passed.
                val pad = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 8f), iconX(px, 21f), iconY(px, 18f), iconX(px, 4f), iconY(px, 4f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, pad)
                drawCircle(Color.White.copy(alpha = 0.75f), iconX(px, 1.6f), Offset(iconX(px, 8f), iconY(px, 13f)))
                drawCircle(Color(0xFFFFB703), iconX(px, 1.6f), Offset(iconX(px, 15.5f), iconY(px, 12f)))
                drawCircle(Color(0xFFF72585), iconX(px, 1.6f), Offset(iconX(px, 18f), iconY(px, 14f)))
            }
            BmGlyph.CircleEmpty -> {
                // A single stroked ring in base colour, with no fill or shadow.
                drawCircle(base, iconX(px, 8f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
            }
            BmGlyph.Gear -> {
                drawCircle(base, iconX(px, 3f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                // Eight spokes, one every 45 degrees.
                for (i in 0 until 8) {
                    // i·π/4 gives 0°, 45°, … 315°. Each spoke runs from 5.5 to 9.5 grid units out
                    // from (12, 12). For i = 0 it runs (17.5, 12) → (21.5, 12), and for i = 2,
                    // since y grows downward, it runs (12, 17.5) → (12, 21.5) below the hub.
                    val ang = i * PI / 4
                    drawIconLine(this, base, stroke,
                        Offset(iconX(px, (cos(ang) * 5.5 + 12).toFloat()), iconY(px, (sin(ang) * 5.5 + 12).toFloat())),
                        Offset(iconX(px, (cos(ang) * 9.5 + 12).toFloat()), iconY(px, (12 + sin(ang) * 9.5).toFloat())))
                }
            }
            BmGlyph.Copy -> {
                // Two outlines of the same size, the back one at (7, 4) and the front one at (4,
                // 7). Neither is filled, so both stay fully visible where they cross.
                drawRoundRect(base,
                    Offset(iconX(px, 7f), iconY(px, 4f)), Size(iconX(px, 11f), iconY(px, 16f)),
                    CornerRadius(iconX(px, 1.5f), iconY(px, 1.5f)), style = stroke)
                drawRoundRect(base,
                    Offset(iconX(px, 4f), iconY(px, 7f)), Size(iconX(px, 11f), iconY(px, 16f)),
                    CornerRadius(iconX(px, 1.5f), iconY(px, 1.5f)), style = stroke)
            }
            BmGlyph.Refresh -> {
                // Compose measures arc angles clockwise from 3 o'clock. Starting at −40° and
                // sweeping 260° ends at 220°, which leaves a 100° gap across the top where the
                // arrowhead lines at the upper right sit.
                drawArc(base,
                    startAngle = -40f, sweepAngle = 260f, useCenter = false,
                    topLeft = Offset(iconX(px, 6f), iconY(px, 6f)), size = Size(iconX(px, 12f), iconY(px, 12f)),
                    style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 18f), iconY(px, 5f)), Offset(iconX(px, 18f), iconY(px, 9f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 18f), iconY(px, 9f)), Offset(iconX(px, 14f), iconY(px, 9f)))
            }
            BmGlyph.Share -> {
                // The shaft rises from y 14 to the arrowhead at (12, 4), and its lower end reaches
                // into the open tray outline drawn last.
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 4f)), Offset(iconX(px, 12f), iconY(px, 14f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 8f)), Offset(iconX(px, 12f), iconY(px, 4f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 4f)), Offset(iconX(px, 16f), iconY(px, 8f)))
                drawRoundRect(base,
                    Offset(iconX(px, 5f), iconY(px, 12f)), Size(iconX(px, 14f), iconY(px, 8f)),
                    CornerRadius(iconX(px, 2f), iconY(px, 2f)), style = stroke)
            }
            BmGlyph.Hashtag -> {
                // Two slanted verticals (x 9→7 and 15→13) cross two horizontals at y 9 and 15.
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 5f)), Offset(iconX(px, 7f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 5f)), Offset(iconX(px, 13f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 4f), iconY(px, 9f)), Offset(iconX(px, 20f), iconY(px, 9f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 4f), iconY(px, 15f)), Offset(iconX(px, 20f), iconY(px, 15f)))
            }
            BmGlyph.Chart -> {
                // A baseline at y 18, with bars at x 5, 10, 15 and 20 rising to y 12, 8, 14 and 6.
                drawIconLine(this, base, stroke, Offset(iconX(px, 3f), iconY(px, 18f)), Offset(iconX(px, 21f), iconY(px, 18f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 5f), iconY(px, 18f)), Offset(iconX(px, 5f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 10f), iconY(px, 18f)), Offset(iconX(px, 10f), iconY(px, 8f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 18f)), Offset(iconX(px, 15f), iconY(px, 14f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 20f), iconY(px, 18f)), Offset(iconX(px, 20f), iconY(px, 6f)))
            }
            BmGlyph.Smile -> {
                // A ring, two filled eyes at y 10, and an open mouth curve whose apex sits at y
                // (15 + 2·18.5 + 15)/4 = 16.75.
                drawCircle(base, iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawCircle(base, iconX(px, 1.2f), Offset(iconX(px, 9f), iconY(px, 10f)))
                drawCircle(base, iconX(px, 1.2f), Offset(iconX(px, 15f), iconY(px, 10f)))
                val mouth = Path().apply {
                    moveTo(iconX(px, 8f), iconY(px, 15f))
                    quadraticBezierTo(iconX(px, 12f), iconY(px, 18.5f), iconX(px, 16f), iconY(px, 15f))
                }
                drawPath(mouth, base, style = stroke)
            }
            BmGlyph.Warning -> {
                val triangle = Path().apply {
                    // This triangle uses the widest coordinates in the set. After the 1.18
                    // enlargement, x 2 maps to 0.2 and x 22 to 23.8 grid units, and y 3 to 1.38,
                    // so it still fits inside the canvas.
                    moveTo(iconX(px, 12f), iconY(px, 3f))
                    lineTo(iconX(px, 22f), iconY(px, 20f))
                    lineTo(iconX(px, 2f), iconY(px, 20f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, triangle)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 9f)), Offset(iconX(px, 12f), iconY(px, 14f)))
                // The dot of the exclamation mark is fixed white, whatever the tint, so it stays
                // visible on the gradient body.
                drawCircle(Color.White, iconX(px, 1.1f), Offset(iconX(px, 12f), iconY(px, 17f)))
            }
        }
    }
}

// Maps a coordinate on the 24-unit grid to pixels, enlarged 1.18x about the grid centre.
private fun iconX(px: Float, x: Float) = ((x - 12f) * 1.18f + 12f) / 24f * px
/**
 * Same mapping as iconX on the vertical axis. Both scale by the same px, so BmIcon assumes a
 * square canvas. Grid 4 maps to (−8·1.18 + 12)/24 ≈ 0.107 of px and 20 to ≈ 0.893; only grid
 * values from about 1.83 to 22.17 land inside the canvas.
 */
private fun iconY(px: Float, y: Float) = ((y - 12f) * 1.18f + 12f) / 24f * px

/**
 * Draws one straight segment with round caps and the stroke's width. The stroke's join setting
 * does not apply to a single segment, and there is no shadow or gradient.
 */
private fun drawIconLine(
    s: androidx.compose.ui.graphics.drawscope.DrawScope,
    color: Color, stroke: Stroke, from: Offset, to: Offset,
) {
    s.drawLine(color, from, to, strokeWidth = stroke.width, cap = StrokeCap.Round)
}

/** Volumetric solid: drop shadow → diagonal gradient body → lighter rim → outline. */
private fun drawIconSolid(
    s: androidx.compose.ui.graphics.drawscope.DrawScope,
    px: Float,
    hi: Color, base: Color, shade: Color,
    stroke: Stroke, thin: Stroke,
    path: Path,
) {
    // 1. Soft drop shadow below-right.
    val shadowOff = 0.045f * px
    // The shadow shift is 4.5% of px right and 7% down (2.52 and 3.92 px at px 56), larger than
    // the 3%/5% inline shadows in BmIcon.
    val dropShadow = 0.07f * px
    // The transform is changed in place, so the negative translate that follows must always be
    // kept in step; without it, every later layer and glyph draw would be offset.
    s.drawContext.transform.translate(shadowOff, dropShadow)
    s.drawPath(path, Color.Black.copy(alpha = 0.28f))
    // The body's gradient below has no start or end, so it spans the whole canvas diagonal rather
    // than the path's bounds. A shape near the lower right of the grid is coloured mostly from
    // base and shade.
    s.drawContext.transform.translate(-shadowOff, -dropShadow)
    // 2. Gradient body: light top-left → base → darker bottom-right.
    s.drawPath(path, Brush.linearGradient(listOf(hi, base, shade)))
    // 3. Lighter rim offset towards the top-left.
    s.drawContext.transform.translate(-0.02f * px, -0.03f * px)
    // The rim is drawn at thin width, shifted up and left by 2% and 3% of px, then the shift is
    // undone. The outline painted next covers it wherever they overlap.
    s.drawPath(path, Color.White.copy(alpha = 0.45f), style = thin)
    s.drawContext.transform.translate(0.02f * px, 0.03f * px)
    // 4. Dark outline.
    s.drawPath(path, shade.copy(alpha = 0.92f), style = stroke)
}

@Composable
fun BmMatchFab(modifier: Modifier = Modifier) {
    // These locals copy the top-level accent, mango and lime under the same names. The coral
    // shades blend accent 70% and 90% toward white and 25% toward black, so the whole button
    // recolours with accent.
    val accent = accent
    val coralLight = lerp(accent, Color.White, 0.70f)
    val coralPale = lerp(accent, Color.White, 0.90f)
    val coralDeep = lerp(accent, Color.Black, 0.25f)
    val mango = mango
    val lime = lime
    // RoundedCornerShape(50) means 50% corners, so the clip and gradient form a capsule around the
    // 72 by 56dp art box and the label, plus 10 by 8dp padding.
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
            // The shadow ellipse sits at the bottom of the art box, 52 by 12dp, pushed 2dp down,
            // tinted with the deep coral instead of black.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 2.dp)
                    .size(width = 52.dp, height = 12.dp)
                    .clip(RoundedCornerShape(50))
                    .background(coralDeep.copy(alpha = 0.18f)),
            )
            Canvas(modifier = Modifier.size(width = 64.dp, height = 40.dp)) {
                val w = size.width
                val h = size.height
                // The body spans 0.88w by 0.72h, which is 56.32 by 28.8dp on this 64 by 40dp
                // canvas. The corner radius is 0.22w = 14.08dp, and a single CornerRadius value
                // applies to both axes; that is just under half the height, so the ends are nearly
                // semicircular.
                drawRoundRect(
                    brush = Brush.linearGradient(
                        listOf(coralLight, accent, coralDeep),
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
                // The vertical bar spans 0.18..0.25 of w and 0.28..0.70 of h, and the horizontal
                // one 0.10..0.33 of w and 0.42..0.56 of h. Both are centred at (0.215w, 0.49h), so
                // they cross as a plus. Each bar's gradient runs along its own length.
                val limeBrush = Brush.verticalGradient(
                    listOf(lerp(lime, Color.White, 0.60f), lime, lerp(lime, Color.Black, 0.25f)),
                )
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
                // Two buttons of radius 0.07w sit diagonally: mango at (0.66w, 0.38h) and a pale
                // accent one at (0.78w, 0.55h).
                drawCircle(
                    brush = Brush.linearGradient(
                        listOf(lerp(mango, Color.White, 0.50f), mango, lerp(mango, Color.Black, 0.15f)),
                    ),
                    radius = w * 0.07f,
                    center = Offset(w * 0.66f, h * 0.38f),
                )
                drawCircle(
                    brush = Brush.linearGradient(
                        listOf(Color.White, coralPale, lerp(accent, Color.White, 0.55f)),
                    ),
                    radius = w * 0.07f,
                    center = Offset(w * 0.78f, h * 0.55f),
                )
                // Two small dots at 0.28h between the plus and the buttons, one white and one
                // mango.
                drawCircle(Color.White.copy(alpha = 0.90f), w * 0.02f, Offset(w * 0.46f, h * 0.28f))
                drawCircle(mango, w * 0.02f, Offset(w * 0.52f, h * 0.28f))
            }
        }
        // The label is a fixed string rather than a resource, so it does not follow the device
        // language. It is coloured with accent to match the body.
        Text(
            text = "自助下单",
            color = accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
        )
    }
}

// Default theme colour each glyph is drawn in.
val BmGlyph.tint: Color
    get() = when (this) {
        // Glyphs are grouped by colour, and a glyph missing from every group falls to accent.
        // Woodpecker (mango) and Bird (rose) share one shape in BmIcon, so colour is the only
        // difference between them, and bmGlyphForRoute sends "woodpecker" to Bird, which shows
        // rose.
        BmGlyph.Home, BmGlyph.Orders, BmGlyph.List, BmGlyph.Doc, BmGlyph.DocOnDoc,
        BmGlyph.Pencil -> candy

        BmGlyph.CircleGrid, BmGlyph.Discover, BmGlyph.Sparkles, BmGlyph.Star, BmGlyph.StarFill,
        BmGlyph.Examiner, BmGlyph.Crown, BmGlyph.Trophy, BmGlyph.Rank, BmGlyph.Rosette,
        BmGlyph.Grid -> gold

        BmGlyph.PlusCircle, BmGlyph.Publish, BmGlyph.Plus, BmGlyph.VideoPlus, BmGlyph.Check,
        BmGlyph.CheckCircle, BmGlyph.CheckSeal, BmGlyph.Wish, BmGlyph.Heart, BmGlyph.HeartFill,
        BmGlyph.HeartSquare, BmGlyph.Search, BmGlyph.Shield, BmGlyph.ShieldHalf,
        BmGlyph.ShieldCheck, BmGlyph.Deposit, BmGlyph.Identity, BmGlyph.Join,
        BmGlyph.LockShield, BmGlyph.Building, BmGlyph.SquareEmpty,
        BmGlyph.CheckSquare -> lime

        BmGlyph.Message, BmGlyph.Bell, BmGlyph.BellBadge, BmGlyph.Phone, BmGlyph.PhoneDevice,
        BmGlyph.Headphones, BmGlyph.Room, BmGlyph.Radio, BmGlyph.Wave,
        BmGlyph.Desktop -> sky

        BmGlyph.Apple, BmGlyph.Person, BmGlyph.Profile, BmGlyph.PersonBadge,
        BmGlyph.PersonCard, BmGlyph.Groups, BmGlyph.People, BmGlyph.PeopleFill,
        BmGlyph.Blacklist, BmGlyph.PersonX, BmGlyph.XmarkCircle, BmGlyph.MinusCircle,
        BmGlyph.Dress, BmGlyph.Tshirt, BmGlyph.Appearance, BmGlyph.Paint,
        BmGlyph.Bird -> rose

        BmGlyph.Bolt, BmGlyph.Provider, BmGlyph.Gift, BmGlyph.Cart, BmGlyph.Box, BmGlyph.Tray,
        BmGlyph.Envelope, BmGlyph.Flag, BmGlyph.FlagCheck, BmGlyph.Megaphone,
        BmGlyph.Woodpecker, BmGlyph.Flame, BmGlyph.Promote, BmGlyph.Play,
        BmGlyph.PlayCircle, BmGlyph.Camera, BmGlyph.PhotoStack,
        BmGlyph.Gamepad -> mango

        BmGlyph.Wallet, BmGlyph.CreditCard, BmGlyph.Coupon, BmGlyph.Calendar, BmGlyph.Clock,
        BmGlyph.Ticket -> ocean

        BmGlyph.ChevronRight, BmGlyph.ChevronLeft, BmGlyph.ChevronDown, BmGlyph.Gear,
        BmGlyph.Copy, BmGlyph.Refresh, BmGlyph.CircleEmpty, BmGlyph.Share, BmGlyph.Hashtag,
        BmGlyph.Chart, BmGlyph.Smile, BmGlyph.Warning -> muted

        else -> accent
    }
