package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Trending article as received from the remote API.
 */
@Serializable
data class TrendingArticleDto(
    val id: String,
    val title: String,
    val category: String = "",

    @SerialName("thumbnail_url")
    val thumbnailUrl: String = "",

    /** Total view count */
    val views: Int = 0,

    @SerialName("published_at")
    val publishedAt: String = ""
)
