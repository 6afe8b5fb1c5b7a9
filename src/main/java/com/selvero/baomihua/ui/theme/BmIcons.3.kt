package com.selvero.baomihua.ui.theme

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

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
    // When `colorful` is true the `tint` argument is ignored and glyph.tint is used instead.
    val base = if (colorful) glyph.tint else tint
    // Each channel is scaled to 72%, so a red of 0.5 becomes 0.36. copy() keeps the alpha of
    // `base`.
    val shade = base.copy(
        red = (base.red * 0.72f).coerceIn(0f, 1f),
        green = (base.green * 0.72f).coerceIn(0f, 1f),
        blue = (base.blue * 0.72f).coerceIn(0f, 1f),
    )
    // Each channel moves 42% of the way towards 1, so 0.5 becomes 0.5 + 0.5 * 0.42 = 0.71. Built
    // with the Color constructor, `hi` is always fully opaque, even if `base` is translucent.
    val hi = Color(
        red = (base.red + (1f - base.red) * 0.42f).coerceIn(0f, 1f),
        green = (base.green + (1f - base.green) * 0.42f).coerceIn(0f, 1f),
        blue = (base.blue + (1f - base.blue) * 0.42f).coerceIn(0f, 1f),
    )
    // The drawing scale comes from the `size` parameter, not from the measured canvas. A caller
    // modifier that forces a different box size changes the box but not the drawing.
    Canvas(modifier.size(size)) {
        // `size` here is the Dp parameter, not DrawScope.size, because the local parameter shadows
        // the receiver member. At 28.dp and density 3 this gives px = 84.
        val px = size.toPx()
        // Stroke width is 12% of the icon edge, with a 2.4 px floor for tiny icons. At 84 px it is
        // 10.08 px; below 20 px the floor takes over.
        val width = (px * 0.12f).coerceAtLeast(2.4f)
        val stroke = Stroke(width = width, cap = StrokeCap.Round, join = StrokeJoin.Round)
        // The thin stroke is used only for the rim highlight in drawIconSolid. At 84 px it is
        // 5.544 px wide.
        val thin = Stroke(width = width * 0.55f, cap = StrokeCap.Round, join = StrokeJoin.Round)

        // Each branch draws on a 24-unit grid through iconX/iconY. Several glyphs share one branch
        // and differ only where a branch tests `glyph` again.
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
                // `this` is the Canvas DrawScope; the helpers draw into it directly.
                drawIconSolid(this, px, hi, base, shade, stroke, thin, house)
            }
            BmGlyph.PlusCircle, BmGlyph.Publish,
            BmGlyph.Plus, BmGlyph.VideoPlus,
            -> {
                val shadow = 0.03f * px
                val drop = 0.05f * px
                // This is a shadow pass for a stroked ring: offset, paint a translucent black
                // ring, then translate back by the same amounts before the coloured ring. A
                // missing reverse would shift every later shape in this icon.
                drawContext.transform.translate(shadow, drop)
                drawCircle(Color.Black.copy(alpha = 0.25f), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawContext.transform.translate(-shadow, -drop)
                // A linearGradient with no start or end runs from the top-left to the bottom-right
                // corner of the whole canvas, not the ring's own bounds. So every gradient in this
                // file shares one diagonal.
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                // The plus bars are flat `base` and drawn after the ring so they sit on top. They
                // carry no shadow.
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 8f)), Offset(iconX(px, 12f), iconY(px, 16f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 12f)), Offset(iconX(px, 16f), iconY(px, 12f)))
            }
            BmGlyph.Message -> {
                val bubble = Path().apply {
                    // This is a rounded body plus a tail triangle below it. Both go in one path so
                    // they share a single shadow, fill and outline.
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
                val shadow = 0.03f * px
                val drop = 0.05f * px
                drawContext.transform.translate(shadow, drop)
                // The head is a filled disc with its own shadow pass, while the body below gets
                // the full drawIconSolid treatment.
                drawCircle(Color.Black.copy(alpha = 0.25f), iconX(px, 4.2f), Offset(iconX(px, 12f), iconY(px, 8f)))
                drawContext.transform.translate(-shadow, -drop)
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 4.2f), Offset(iconX(px, 12f), iconY(px, 8f)))
                val body = Path().apply {
                    moveTo(iconX(px, 5f), iconY(px, 20f))
                    // A quadratic curve bulges up to form the shoulders, and the straight line
                    // back to the start closes the base at y=20.
                    quadraticBezierTo(iconX(px, 12f), iconY(px, 13f), iconX(px, 19f), iconY(px, 20f))
                    lineTo(iconX(px, 5f), iconY(px, 20f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, body)
            }
            BmGlyph.CircleGrid, BmGlyph.Discover,
            BmGlyph.Sparkles, BmGlyph.Grid,
            -> {
                // Four corner dots and a centre dot, as grid coordinates.
                val dots = listOf(7f to 7f, 17f to 7f, 7f to 17f, 17f to 17f, 12f to 12f)
                dots.forEach { (dx, dy) ->
                    val shadow = 0.02f * px
                    val drop = 0.03f * px
                    // The translate is undone inside each iteration. Otherwise the offsets would
                    // add up and the fifth dot's shadow would sit five offsets away.
                    drawContext.transform.translate(shadow, drop)
                    drawCircle(Color.Black.copy(alpha = 0.25f), iconX(px, 2.6f), Offset(iconX(px, dx), iconY(px, dy)))
                    drawContext.transform.translate(-shadow, -drop)
                    drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 2.6f), Offset(iconX(px, dx), iconY(px, dy)))
                }
            }
            BmGlyph.Bell, BmGlyph.BellBadge -> {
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
                // The badge is drawn after the bell so it covers the bell's outline at that spot.
                // It is flat `base` with no shadow.
                if (glyph == BmGlyph.BellBadge) {
                    drawCircle(base, iconX(px, 2.4f), Offset(iconX(px, 17.5f), iconY(px, 6.5f)))
                }
            }
            BmGlyph.Groups, BmGlyph.People, BmGlyph.PeopleFill -> {
                // Two heads and two flat shoulder bars with no shadow pass. The head gradient has
                // only two stops, so it never reaches `shade`.
                drawCircle(Brush.linearGradient(listOf(hi, base)), iconX(px, 3.4f), Offset(iconX(px, 8f), iconY(px, 8f)))
                drawCircle(Brush.linearGradient(listOf(hi, base)), iconX(px, 3.4f), Offset(iconX(px, 16f), iconY(px, 8f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 3f), iconY(px, 20f)), Offset(iconX(px, 11f), iconY(px, 20f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 13f), iconY(px, 20f)), Offset(iconX(px, 21f), iconY(px, 20f)))
            }
            BmGlyph.Heart, BmGlyph.HeartFill,
            BmGlyph.Wish, BmGlyph.HeartSquare,
            -> {
                // The heart starts and ends at its bottom tip, (12, 20); the two lobes meet at
                // (12, 7).
                val cx = 12f
                val heart = Path().apply {
                    moveTo(iconX(px, cx), iconY(px, 20f))
                    cubicTo(iconX(px, 7f), iconY(px, 16f), iconX(px, 4f), iconY(px, 13f), iconX(px, 4f), iconY(px, 10f))
                    cubicTo(iconX(px, 4f), iconY(px, 6f), iconX(px, 8f), iconY(px, 5f), iconX(px, 12f), iconY(px, 7f))
                    cubicTo(iconX(px, 16f), iconY(px, 5f), iconX(px, 20f), iconY(px, 6f), iconX(px, 20f), iconY(px, 10f))
                    cubicTo(iconX(px, 20f), iconY(px, 13f), iconX(px, 17f), iconY(px, 16f), iconX(px, cx), iconY(px, 20f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, heart)
            }
            BmGlyph.Star, BmGlyph.StarFill,
            BmGlyph.Examiner, BmGlyph.Rosette,
            -> {
                // Ten vertices alternate outer tip and inner notch, starting at the top tip and
                // going clockwise on screen.
                val points = listOf(
                    12f to 3f, 14.5f to 9f, 21f to 9.5f, 16f to 14f, 17.5f to 20.5f,
                    12f to 17f, 6.5f to 20.5f, 8f to 14f, 3f to 9.5f, 9.5f to 9f,
                )
                val path = Path().apply {
                    moveTo(iconX(px, points[0].first), iconY(px, points[0].second))
                    // The first point is consumed by moveTo, so only the remaining nine become
                    // lineTo segments before close().
                    points.drop(1).forEach { (x, y) -> lineTo(iconX(px, x), iconY(px, y)) }
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, path)
            }
            BmGlyph.Bolt, BmGlyph.Provider, BmGlyph.Promote -> {
                val bolt = Path().apply {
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
                    // There are two closed subpaths: the box body from y=10 to 20 and the lid band
                    // from y=7 to 10. They share the y=10 edge, so the fill looks like one shape
                    // with a visible seam from the outline.
                    moveTo(iconX(px, 5f), iconY(px, 10f)); lineTo(iconX(px, 19f), iconY(px, 10f))
                    lineTo(iconX(px, 19f), iconY(px, 20f)); lineTo(iconX(px, 5f), iconY(px, 20f)); close()
                    moveTo(iconX(px, 4f), iconY(px, 7f)); lineTo(iconX(px, 20f), iconY(px, 7f)); lineTo(iconX(px, 20f), iconY(px, 10f)); lineTo(iconX(px, 4f), iconY(px, 10f)); close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, box)
            }
            BmGlyph.Wallet, BmGlyph.CreditCard -> {
                val card = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 7f), iconX(px, 21f), iconY(px, 18f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, card)
            }
            BmGlyph.Orders, BmGlyph.List,
            BmGlyph.Doc, BmGlyph.DocOnDoc,
            -> {
                val doc = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 4f), iconY(px, 4f), iconX(px, 20f), iconY(px, 20f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, doc)
            }
            BmGlyph.Pencil -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 7f), iconY(px, 17f)), Offset(iconX(px, 16f), iconY(px, 8f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 16f), iconY(px, 8f)), Offset(iconX(px, 18f), iconY(px, 10f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 18f), iconY(px, 10f)), Offset(iconX(px, 9f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 7f), iconY(px, 17f)), Offset(iconX(px, 9f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 7f), iconY(px, 17f)), Offset(iconX(px, 5.5f), iconY(px, 19.5f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 19f)), Offset(iconX(px, 5.5f), iconY(px, 19.5f)))
            }
            BmGlyph.Coupon, BmGlyph.Ticket -> {
                val ticket = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 8f), iconX(px, 21f), iconY(px, 16f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, ticket)
            }
            BmGlyph.Crown -> {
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
                    addRoundRect(RoundRect(iconX(px, 4f), iconY(px, 6f), iconX(px, 20f), iconY(px, 20f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, cal)
            }
            BmGlyph.Dress, BmGlyph.Tshirt -> {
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
                // A filled gradient centre with two flat concentric rings around it, none with a
                // shadow pass.
                drawCircle(Brush.linearGradient(listOf(hi, base)), iconX(px, 2.4f), Offset(iconX(px, 12f), iconY(px, 12f)))
                drawCircle(base, iconX(px, 5.2f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawCircle(base, iconX(px, 8.2f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
            }
            BmGlyph.Box, BmGlyph.Tray -> {
                val box = Path().apply {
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
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 6f), iconX(px, 21f), iconY(px, 18f), iconX(px, 1.5f), iconY(px, 1.5f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, envelope)
            }
            BmGlyph.Blacklist, BmGlyph.PersonX -> {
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
                // There is no shadow pass here, unlike the plus-ring glyphs. The inner mark is
                // chosen by `glyph`.
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                if (glyph == BmGlyph.MinusCircle) {
                    drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 12f)), Offset(iconX(px, 16f), iconY(px, 12f)))
                } else {
                    drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 9f)), Offset(iconX(px, 15f), iconY(px, 15f)))
                    drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 9f)), Offset(iconX(px, 9f), iconY(px, 15f)))
                }
            }
            BmGlyph.Rank, BmGlyph.Trophy -> {
                val cup = Path().apply {
                    // There are two closed subpaths: the cup bowl and the base block below it. One
                    // fill and one outline cover both.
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
                // The outer rectangle and the door subpath wind in the same direction. Under the
                // default non-zero fill the door is therefore not cut out and shows only through
                // its outline.
                val building = Path().apply {
                    moveTo(iconX(px, 5f), iconY(px, 20f))
                    lineTo(iconX(px, 5f), iconY(px, 6f))
                    lineTo(iconX(px, 19f), iconY(px, 6f))
                    lineTo(iconX(px, 19f), iconY(px, 20f))
                    close()
                    // The door subpath is left open. It is filled as if closed, but the stroke
                    // does not draw its bottom edge; the outer rectangle's bottom edge covers that
                    // line anyway.
                    moveTo(iconX(px, 10f), iconY(px, 20f))
                    lineTo(iconX(px, 10f), iconY(px, 14f))
                    lineTo(iconX(px, 14f), iconY(px, 14f))
                    lineTo(iconX(px, 14f), iconY(px, 20f))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, building)
            }
            BmGlyph.SquareEmpty, BmGlyph.CheckSquare -> {
                // The square is an outline only; CheckSquare adds the tick on top.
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
                    moveTo(iconX(px, 12f), iconY(px, 3f))
                    lineTo(iconX(px, 20f), iconY(px, 6f))
                    lineTo(iconX(px, 20f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 20f), iconY(px, 17f), iconX(px, 12f), iconY(px, 21f))
                    quadraticBezierTo(iconX(px, 4f), iconY(px, 17f), iconX(px, 4f), iconY(px, 12f))
                    lineTo(iconX(px, 4f), iconY(px, 6f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, shield)
                // Only these two glyphs get the check mark; the other shield glyphs draw the bare
                // shield.
                if (glyph == BmGlyph.ShieldCheck || glyph == BmGlyph.LockShield) {
                    drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 12f)), Offset(iconX(px, 11.5f), iconY(px, 14.5f)))
                    drawIconLine(this, base, stroke, Offset(iconX(px, 11.5f), iconY(px, 14.5f)), Offset(iconX(px, 15.5f), iconY(px, 9.5f)))
                }
            }
            BmGlyph.Phone, BmGlyph.PhoneDevice -> {
                val phone = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 8f), iconY(px, 3f), iconX(px, 16f), iconY(px, 21f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, phone)
            }
            BmGlyph.Desktop -> {
                val screen = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 4f), iconX(px, 21f), iconY(px, 15f), iconX(px, 1.5f), iconY(px, 1.5f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, screen)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 15f)), Offset(iconX(px, 12f), iconY(px, 18f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 18f)), Offset(iconX(px, 16f), iconY(px, 18f)))
            }
            BmGlyph.Flag, BmGlyph.FlagCheck -> {
                // The pole is drawn first, so the flag's shadow and body paint over its upper
                // part.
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
                    addOval(Rect(iconX(px, 5f), iconY(px, 8f), iconX(px, 19f), iconY(px, 19f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, bowl)
                val handle = Path().apply {
                    moveTo(iconX(px, 9f), iconY(px, 8f))
                    quadraticBezierTo(iconX(px, 8f), iconY(px, 4f), iconX(px, 12f), iconY(px, 3f))
                    quadraticBezierTo(iconX(px, 16f), iconY(px, 4f), iconX(px, 15f), iconY(px, 8f))
                }
                // The handle is an open curve, so it is stroked only; filling it would close it
                // into a solid lens shape.
                drawPath(handle, Brush.linearGradient(listOf(hi, base)), style = stroke)
            }
            BmGlyph.Clock -> {
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)))
                // A `shade` ring is stroked over the gradient disc to give it an edge. The hands
                // are drawn last so they stay on top.
                drawCircle(shade, iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 7f)), Offset(iconX(px, 12f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 12f)), Offset(iconX(px, 16f), iconY(px, 14f)))
            }
            BmGlyph.Check -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 5f), iconY(px, 12f)), Offset(iconX(px, 10f), iconY(px, 17f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 10f), iconY(px, 17f)), Offset(iconX(px, 19f), iconY(px, 7f)))
            }
            BmGlyph.CheckCircle, BmGlyph.CheckSeal -> {
                drawCircle(Brush.linearGradient(listOf(hi, base, shade)), iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)))
                drawCircle(shade, iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 12.5f)), Offset(iconX(px, 11f), iconY(px, 15.5f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 11f), iconY(px, 15.5f)), Offset(iconX(px, 16.5f), iconY(px, 9.5f)))
            }
            BmGlyph.Headphones -> {
                val band = Path().apply {
                    moveTo(iconX(px, 5f), iconY(px, 13f))
                    quadraticBezierTo(iconX(px, 12f), iconY(px, 3f), iconX(px, 19f), iconY(px, 13f))
                }
                // The band is drawn before the ear cups, so the cups' shadows and bodies cover the
                // band's ends.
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
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 6f)), Offset(iconX(px, 15f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 12f)), Offset(iconX(px, 9f), iconY(px, 18f)))
            }
            BmGlyph.ChevronLeft -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 6f)), Offset(iconX(px, 9f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 12f)), Offset(iconX(px, 15f), iconY(px, 18f)))
            }
            BmGlyph.Apple -> {
                val apple = Path().apply {
                    moveTo(iconX(px, 12f), iconY(px, 6f))
                    quadraticBezierTo(iconX(px, 7f), iconY(px, 6.5f), iconX(px, 6f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 6.5f), iconY(px, 19f), iconX(px, 12f), iconY(px, 20f))
                    quadraticBezierTo(iconX(px, 17.5f), iconY(px, 19f), iconX(px, 18f), iconY(px, 12f))
                    quadraticBezierTo(iconX(px, 17f), iconY(px, 6.5f), iconX(px, 12f), iconY(px, 6f))
                    close()
                }
                // The apple is outline only, in flat `base`; unlike most closed shapes here it has
                // no fill, shadow or rim.
                drawPath(apple, base, style = stroke)
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 6f)), Offset(iconX(px, 14f), iconY(px, 3.5f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 14f), iconY(px, 3.5f)), Offset(iconX(px, 16.5f), iconY(px, 4.5f)))
            }
            BmGlyph.ChevronDown -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 6f), iconY(px, 9f)), Offset(iconX(px, 12f), iconY(px, 15f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 15f)), Offset(iconX(px, 18f), iconY(px, 9f)))
            }
            BmGlyph.Play -> {
                val play = Path().apply {
                    moveTo(iconX(px, 8f), iconY(px, 6f))
                    lineTo(iconX(px, 18f), iconY(px, 12f))
                    lineTo(iconX(px, 8f), iconY(px, 18f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, play)
            }
            BmGlyph.PlayCircle -> {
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
                val body = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 8f), iconX(px, 21f), iconY(px, 19f), iconX(px, 2f), iconY(px, 2f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, body)
                // This is a translucent white lens ring with a `shade` pupil drawn over it. The
                // order matters, since the pupil must cover the ring's centre.
                drawCircle(Color.White.copy(alpha = 0.55f), iconX(px, 3.2f), Offset(iconX(px, 12f), iconY(px, 13.5f)))
                drawCircle(shade, iconX(px, 2.2f), Offset(iconX(px, 12f), iconY(px, 13.5f)))
                // PhotoStack uses a 12-unit-wide top bar and Camera a 6-unit one; the rest is
                // shared.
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
                val pad = Path().apply {
                    addRoundRect(RoundRect(iconX(px, 3f), iconY(px, 8f), iconX(px, 21f), iconY(px, 18f), iconX(px, 4f), iconY(px, 4f)))
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, pad)
                drawCircle(Color.White.copy(alpha = 0.75f), iconX(px, 1.6f), Offset(iconX(px, 8f), iconY(px, 13f)))
                // These two button colours are fixed and ignore both `colorful` and `tint`.
                drawCircle(Color(0xFFFFB703), iconX(px, 1.6f), Offset(iconX(px, 15.5f), iconY(px, 12f)))
                drawCircle(Color(0xFFF72585), iconX(px, 1.6f), Offset(iconX(px, 18f), iconY(px, 14f)))
            }
            BmGlyph.CircleEmpty -> {
                drawCircle(base, iconX(px, 8f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
            }
            BmGlyph.Gear -> {
                drawCircle(base, iconX(px, 3f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                // Eight spokes, one every 45 degrees.
                for (i in 0 until 8) {
                    // The angle is in radians, so i * PI / 4 steps 45 degrees. Screen y grows
                    // downward, so i = 2 points down: the spoke runs from (12, 17.5) to (12, 21.5)
                    // before scaling.
                    val ang = i * PI / 4
                    drawIconLine(this, base, stroke,
                        Offset(iconX(px, (cos(ang) * 5.5 + 12).toFloat()), iconY(px, (sin(ang) * 5.5 + 12).toFloat())),
                        Offset(iconX(px, (cos(ang) * 9.5 + 12).toFloat()), iconY(px, (12 + sin(ang) * 9.5).toFloat())))
                }
            }
            BmGlyph.Copy -> {
                // Two outlined rectangles are offset by 3 grid units. The second is drawn over the
                // first with no fill, so the back sheet's lines show through the front one.
                drawRoundRect(base,
                    Offset(iconX(px, 7f), iconY(px, 4f)), Size(iconX(px, 11f), iconY(px, 16f)),
                    CornerRadius(iconX(px, 1.5f), iconY(px, 1.5f)), style = stroke)
                drawRoundRect(base,
                    Offset(iconX(px, 4f), iconY(px, 7f)), Size(iconX(px, 11f), iconY(px, 16f)),
                    CornerRadius(iconX(px, 1.5f), iconY(px, 1.5f)), style = stroke)
            }
            BmGlyph.Refresh -> {
                // Angles are in degrees, with 0 at three o'clock and positive values running
                // clockwise. The arc runs from -40 to 220 degrees, leaving a 100-degree gap at the
                // upper right where the arrowhead sits.
                drawArc(base,
                    startAngle = -40f, sweepAngle = 260f, useCenter = false,
                    topLeft = Offset(iconX(px, 6f), iconY(px, 6f)), size = Size(iconX(px, 12f), iconY(px, 12f)),
                    style = stroke)
                // The two strokes form the arrowhead corner at (18, 9), near the open end of the
                // arc.
                drawIconLine(this, base, stroke, Offset(iconX(px, 18f), iconY(px, 5f)), Offset(iconX(px, 18f), iconY(px, 9f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 18f), iconY(px, 9f)), Offset(iconX(px, 14f), iconY(px, 9f)))
            }
            BmGlyph.Share -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 4f)), Offset(iconX(px, 12f), iconY(px, 14f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 8f), iconY(px, 8f)), Offset(iconX(px, 12f), iconY(px, 4f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 4f)), Offset(iconX(px, 16f), iconY(px, 8f)))
                // The tray outline is drawn after the arrow, and the arrow shaft overlaps it from
                // y=12 to 14.
                drawRoundRect(base,
                    Offset(iconX(px, 5f), iconY(px, 12f)), Size(iconX(px, 14f), iconY(px, 8f)),
                    CornerRadius(iconX(px, 2f), iconY(px, 2f)), style = stroke)
            }
            BmGlyph.Hashtag -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 9f), iconY(px, 5f)), Offset(iconX(px, 7f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 5f)), Offset(iconX(px, 13f), iconY(px, 19f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 4f), iconY(px, 9f)), Offset(iconX(px, 20f), iconY(px, 9f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 4f), iconY(px, 15f)), Offset(iconX(px, 20f), iconY(px, 15f)))
            }
            BmGlyph.Chart -> {
                drawIconLine(this, base, stroke, Offset(iconX(px, 3f), iconY(px, 18f)), Offset(iconX(px, 21f), iconY(px, 18f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 5f), iconY(px, 18f)), Offset(iconX(px, 5f), iconY(px, 12f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 10f), iconY(px, 18f)), Offset(iconX(px, 10f), iconY(px, 8f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 15f), iconY(px, 18f)), Offset(iconX(px, 15f), iconY(px, 14f)))
                drawIconLine(this, base, stroke, Offset(iconX(px, 20f), iconY(px, 18f)), Offset(iconX(px, 20f), iconY(px, 6f)))
            }
            BmGlyph.Smile -> {
                drawCircle(base, iconX(px, 9f), Offset(iconX(px, 12f), iconY(px, 12f)), style = stroke)
                // The eyes are small filled dots; the face ring and mouth are stroke-only.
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
                    moveTo(iconX(px, 12f), iconY(px, 3f))
                    lineTo(iconX(px, 22f), iconY(px, 20f))
                    lineTo(iconX(px, 2f), iconY(px, 20f))
                    close()
                }
                drawIconSolid(this, px, hi, base, shade, stroke, thin, triangle)
                // The exclamation bar uses `base` over a `base` gradient body, so it stands out
                // mainly through its own stroke width.
                drawIconLine(this, base, stroke, Offset(iconX(px, 12f), iconY(px, 9f)), Offset(iconX(px, 12f), iconY(px, 14f)))
                // The dot is always pure white, whatever `colorful` or `tint` is.
                drawCircle(Color.White, iconX(px, 1.1f), Offset(iconX(px, 12f), iconY(px, 17f)))
            }
        }
    }
}

// Maps a coordinate on the 24-unit grid to pixels, enlarged 1.18x about the grid centre.
private fun iconX(px: Float, x: Float) = ((x - 12f) * 1.18f + 12f) / 24f * px
/**
 * Same mapping as iconX, for the vertical axis. Grid 4 maps to 2.56/24 of px and grid 20 to
 * 21.44/24. Only values between about 1.83 and 22.17 land inside the box before the stroke width
 * is added.
 */
private fun iconY(px: Float, y: Float) = ((y - 12f) * 1.18f + 12f) / 24f * px

private fun drawIconLine(
    s: androidx.compose.ui.graphics.drawscope.DrawScope,
    color: Color, stroke: Stroke, from: Offset, to: Offset,
) {
    // Only the stroke width and a round cap are used; the Stroke's join does not apply to a single
    // segment.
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
    // At 84 px the shadow sits 3.78 px right and 5.88 px down. It is painted before the body so
    // the body covers all but its offset edge.
    val dropShadow = 0.07f * px
    // The translate changes the canvas transform for everything drawn after it, so it must be
    // undone straight after the shadow.
    s.drawContext.transform.translate(shadowOff, dropShadow)
    s.drawPath(path, Color.Black.copy(alpha = 0.28f))
    // Without this reverse translate, the body, rim and outline would all be drawn at the shadow
    // offset.
    s.drawContext.transform.translate(-shadowOff, -dropShadow)
    // 2. Gradient body: light top-left → base → darker bottom-right.
    s.drawPath(path, Brush.linearGradient(listOf(hi, base, shade)))
    // 3. Lighter rim offset towards the top-left.
    s.drawContext.transform.translate(-0.02f * px, -0.03f * px)
    // The rim is a half-width white stroke shifted up-left, so only its top-left edge shows
    // outside the outline drawn last.
    s.drawPath(path, Color.White.copy(alpha = 0.45f), style = thin)
    // This restores the transform for the outline and for whatever the caller draws after this
    // helper returns.
    s.drawContext.transform.translate(0.02f * px, 0.03f * px)
    // 4. Dark outline.
    s.drawPath(path, shade.copy(alpha = 0.92f), style = stroke)
}
