/*
 * Decodes one body block with kotlinx.serialization: only type is required, every other field
 * becomes null when absent, and two fields read snake_case JSON keys.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BodyBlockDto(
    val type: String,
    val text: String? = null,
    val author: String? = null,
    val url: String? = null,
    val caption: String? = null,
    @SerialName("youtube_id") val youtubeId: String? = null,
    @SerialName("mp4_url") val mp4Url: String? = null,
)
