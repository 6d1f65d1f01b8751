package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * DTO for an article summary, without the full article body.
 */
@Serializable
data class ArticleSummaryDto(
    val id              : String,
    val slug            : String = "",
    val title           : String,
    @SerialName("summary_short")       val summaryShort       : String = "",
    @SerialName("short_summary_60_words") val shortSummary60Words: String = "",
    val category        : String = "",
    @SerialName("category_slug") val categorySlug        : String = "sri-lanka",
    val province        : String = "Sri Lanka",
    @SerialName("thumbnail_url") val thumbnailUrl        : String = "",
    @SerialName("author_name")   val authorName          : String = "Example News Desk",
    @SerialName("read_time_mins")val readTimeMins        : Int    = 3,
    @SerialName("published_at")  val publishedAt         : String = "",
    val views           : Int = 0
)
