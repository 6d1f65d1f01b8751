package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A video news item; only id and title are required, absent fields decode empty.
 */
@Serializable
data class VideoNewsDto(
    val id: String,
    val title: String,
    val category: String = "",
    val province: String = "",
    @SerialName("thumbnail_url") val thumbnailUrl: String = "",
    @SerialName("video_url") val videoUrl: String = "",
    val duration: String = "",
    @SerialName("published_at") val publishedAt: String = ""
)
