package com.selvero.baomihua

// Nested data holders of ApiClient, each mapping one kind of API payload
// (player profile, public content, public video, ranking page and row, SMS send result, voice room).
object ApiClient {
    data class SmsSendResult(
        val ok: Boolean,
        val demo: Boolean,
        val message: String,
        val expiresIn: Int,
    )

    /**
     * providerEnabled is the only field with a default. A positional call can't skip it, so
     * omitting it means services and clubs must be passed by name.
     */
    data class PlayerProfileSnap(
        val nickname: String,
        val bio: String,
        val coverUrl: String,
        val providerEnabled: Boolean = false,
        val services: List<ServiceRow>,
        val clubs: List<ClubRow>,
    )

    data class RankPage(
        val type: String,
        val items: List<RankRow>,
        val reason: String,
    )

    data class RankRow(
        val rank: Int,
        val title: String,
        val subtitle: String,
        val scoreText: String,
    )

    data class PublicContentSnap(
        val announcementEnabled: Boolean,
        val announcementTitle: String,
        val announcementBody: String,
    )

    data class PublicVideoRow(
        val id: String,
        val url: String,
        val mime: String,
        val ownerId: String,
        val nickname: String,
        val createdAt: String,
    )

    /**
     * Equality covers every field, so two snapshots of one room id with different listenerCount or
     * live values are not equal.
     */
    data class VoiceRoomRow(
        val id: String,
        val title: String,
        val notice: String,
        val live: Boolean,
        val listenerCount: Int,
    )
}
