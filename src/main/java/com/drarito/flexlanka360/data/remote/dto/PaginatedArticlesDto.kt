package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * One page of article summaries; missing keys decode as an empty single page.
 */
@Serializable
data class PaginatedArticlesDto(
    val data: List<ArticleSummaryDto> = emptyList(),
    val pagination: PaginationDto = PaginationDto()
)
