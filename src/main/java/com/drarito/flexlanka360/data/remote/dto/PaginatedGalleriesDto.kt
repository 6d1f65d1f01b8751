/*
 * Decoded page of photo galleries; absent fields become an empty list and default pagination.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedGalleriesDto(
    val data       : List<PhotoGalleryDto> = emptyList(),
    val pagination : PaginationDto         = PaginationDto()
)
