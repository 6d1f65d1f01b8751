/*
 * Photo gallery decoded from JSON in which only id and title are required; an absent category,
 * cover_url or images becomes empty.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PhotoGalleryDto(
    val id: String,
    val title: String,
    val category: String = "",
    @SerialName("cover_url") val coverUrl: String = "",
    val images: List<GalleryImageDto> = emptyList()
)
