package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A sponsored card in the home feed; only id and title are required.
 */
@Serializable
data class NativeAdDto(
    val id: String,
    @SerialName("sponsor_name") val sponsorName: String = "",
    val title: String,
    val description: String = "",
    @SerialName("image_url") val imageUrl: String = "",
    @SerialName("target_url") val targetUrl: String = ""
)
