package com.selvero.baomihua.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Route names match exactly and case-sensitively; any unlisted route falls back to Sparkles.
 * Several routes share a glyph (e.g. "jobs" and "provider", "deposit" and "depositReview").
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
 * All layer sizes are fractions of size, so the badge scales as one piece. With the default 58dp
 * the disc is about 49.9dp, the shadow 40.6 x 9.3dp raised 3.5dp, and the highlight 24.4 x 9.3dp.
 * iconSize does not follow size, so pass both together when resizing.
 */
@Composable
fun BmIconBadge(
    glyph: BmGlyph,
    modifier: Modifier = Modifier,
    size: Dp = 58.dp,
    iconSize: Dp = 34.dp,
) {
    val tint = glyph.tint
    // Children draw in declaration order, each over the previous: shadow, glow, disc with glyph,
    // then highlight. Moving the highlight earlier would hide it under the disc.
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
            // The disc's clip also applies to its content, so any part of the icon outside the
            // circle is cut off.
            BmIcon(glyph, iconSize = iconSize, embossed = true)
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
