/*
 * Decodes a ticker item: id and title are required, while an absent category or published_at
 * decodes as an empty string.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BreakingTickerDto(
    val id: String,
    val title: String,
    val category: String = "",
    @SerialName("published_at") val publishedAt: String = "",
)
