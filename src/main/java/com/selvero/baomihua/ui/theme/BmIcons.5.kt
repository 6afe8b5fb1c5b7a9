package com.selvero.baomihua.ui.theme

// Default theme colour each glyph is drawn in.
val BmGlyph.tint: Long
    get() = when (this) {
        // Branches are checked top to bottom, so a glyph listed in two branches takes the colour
        // of the first one.
        BmGlyph.Home, BmGlyph.Orders, BmGlyph.List, BmGlyph.Doc, BmGlyph.DocOnDoc,
        BmGlyph.Pencil -> Candy

        BmGlyph.CircleGrid, BmGlyph.Discover, BmGlyph.Sparkles, BmGlyph.Star, BmGlyph.StarFill,
        BmGlyph.Examiner, BmGlyph.Crown, BmGlyph.Trophy, BmGlyph.Rank, BmGlyph.Rosette,
        BmGlyph.Grid -> Gold

        // Checked and unchecked square glyphs share Lime, so a checkbox keeps its colour when
        // toggled.
        BmGlyph.PlusCircle, BmGlyph.Publish, BmGlyph.Plus, BmGlyph.VideoPlus, BmGlyph.Check,
        BmGlyph.CheckCircle, BmGlyph.CheckSeal, BmGlyph.Wish, BmGlyph.Heart, BmGlyph.HeartFill,
        BmGlyph.HeartSquare, BmGlyph.Search, BmGlyph.Shield, BmGlyph.ShieldHalf,
        BmGlyph.ShieldCheck, BmGlyph.Deposit, BmGlyph.Identity, BmGlyph.Join,
        BmGlyph.LockShield, BmGlyph.Building, BmGlyph.SquareEmpty,
        BmGlyph.CheckSquare -> Lime

        BmGlyph.Message, BmGlyph.Bell, BmGlyph.BellBadge, BmGlyph.Phone, BmGlyph.PhoneDevice,
        BmGlyph.Headphones, BmGlyph.Room, BmGlyph.Radio, BmGlyph.Wave,
        BmGlyph.Desktop -> Sky

        BmGlyph.Apple, BmGlyph.Person, BmGlyph.Profile, BmGlyph.PersonBadge,
        BmGlyph.PersonCard, BmGlyph.Groups, BmGlyph.People, BmGlyph.PeopleFill,
        BmGlyph.Blacklist, BmGlyph.PersonX, BmGlyph.XmarkCircle, BmGlyph.MinusCircle,
        BmGlyph.Dress, BmGlyph.Tshirt, BmGlyph.Appearance, BmGlyph.Paint,
        BmGlyph.Bird -> Rose

        BmGlyph.Bolt, BmGlyph.Provider, BmGlyph.Gift, BmGlyph.Cart, BmGlyph.Box, BmGlyph.Tray,
        BmGlyph.Envelope, BmGlyph.Flag, BmGlyph.FlagCheck, BmGlyph.Megaphone,
        BmGlyph.Woodpecker, BmGlyph.Flame, BmGlyph.Promote, BmGlyph.Play,
        BmGlyph.PlayCircle, BmGlyph.Camera, BmGlyph.PhotoStack,
        BmGlyph.Gamepad -> Mango

        BmGlyph.Wallet, BmGlyph.CreditCard, BmGlyph.Coupon, BmGlyph.Calendar, BmGlyph.Clock,
        BmGlyph.Ticket -> Ocean

        // Any glyph not named in a branch falls through to Accent without a compile error, so a
        // newly added glyph shows in Accent until it is listed here.
        BmGlyph.ChevronRight, BmGlyph.ChevronLeft, BmGlyph.ChevronDown, BmGlyph.Gear,
        BmGlyph.Copy, BmGlyph.Refresh, BmGlyph.CircleEmpty, BmGlyph.Share, BmGlyph.Hashtag,
        BmGlyph.Chart, BmGlyph.Smile, BmGlyph.Warning -> Muted

        else -> Accent
    }
