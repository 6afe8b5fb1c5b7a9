/*
 * Enumerates the icon symbols as plain constants with no drawing attached. Renaming or reordering
 * them changes each constant's name and ordinal.
 */
package com.selvero.baomihua.ui.theme

/** 图标符号。 */
enum class BmGlyph {
    /**
     * Some symbols come as outline and filled pairs, such as Heart and HeartFill or Star and
     * StarFill.
     */
    Home, CircleGrid, PlusCircle, Message, Person, Bolt, List, Search, ChevronRight, ChevronLeft,
    ChevronDown, Heart, HeartFill, Star, StarFill, Play, PlayCircle, Camera, Flame, Gift,
    Trophy, Calendar, Ticket, Crown, Shield, ShieldHalf, ShieldCheck, Bell, BellBadge, CreditCard,
    Clock, Headphones, Gamepad, Sparkles, Tshirt, Box, Megaphone, Flag, FlagCheck, Doc,
    DocOnDoc, Pencil, Gear, Paint, Bird, Phone, Share, Tray, Check, CheckCircle,
    CheckSeal, MinusCircle, Plus, Desktop, PhoneDevice, Grid, Promote, Wave, People, PeopleFill,
    LockShield, Building, Rosette, PersonBadge, PersonCard, PersonX, HeartSquare, VideoPlus, Warning, Radio,
    Copy, Refresh, CircleEmpty, Wallet, Cart, XmarkCircle, PhotoStack, CheckSquare, SquareEmpty,
    Hashtag, Envelope, Chart, Smile, Apple, Discover, Publish, Groups, Orders, Coupon,
    Dress, Room, Blacklist, Wish, Rank, Profile, Join, Identity, Examiner, Deposit,
    Woodpecker, Appearance, Provider
}
