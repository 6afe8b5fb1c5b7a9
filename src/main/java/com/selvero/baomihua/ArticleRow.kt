package com.selvero.baomihua

/** 文章列表行。 */
data class ArticleRow(
    val id: String,
    val title: String,
    val summary: String,
    val coverUrl: String = "",
)
