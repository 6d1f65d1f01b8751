/*
 * Decoded page of video news; absent fields fall back to these defaults.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedVideosDto(
    val data : List<VideoNewsDto>  = emptyList(),
    val pagination: PaginationDto  = PaginationDto()
)
