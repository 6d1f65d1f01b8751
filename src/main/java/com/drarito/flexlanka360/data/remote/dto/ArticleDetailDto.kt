/*
 * Describes one article's full JSON payload as a kotlinx.serialization model, mapping snake_case
 * keys to Kotlin properties and nesting body blocks, a poll and related article summaries.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and title lack defaults, so a payload missing either fails to decode, while every other
 * absent key takes its declared fallback; translation values may be null and poll may be missing.
 */
@Serializable
data class ArticleDetailDto(
    val id: String,
    val slug: String = "",
    val title: String,
    @SerialName("summary_short") val summaryShort: String = "",
    @SerialName("short_summary_60_words") val shortSummary60Words: String = "",
    val category: String = "",
    @SerialName("category_slug") val categorySlug: String = "sri-lanka",
    val province: String = "Sri Lanka",
    @SerialName("thumbnail_url") val thumbnailUrl: String = "",
    @SerialName("author_name") val authorName: String = "DAILY DIGEST 24",
    @SerialName("read_time_mins") val readTimeMins: Int = 3,
    @SerialName("published_at") val publishedAt: String = "",
    val views: Int = 0,
    @SerialName("resolved_lang") val resolvedLang: String = "si",
    @SerialName("web_url") val webUrl: String = "https://news-portal.example",
    @SerialName("body_blocks") val bodyBlocks: List<BodyBlockDto> = emptyList(),
    @SerialName("ai_tldr") val aiTldr: List<String> = emptyList(),
    val translations: Map<String, String?> = emptyMap(),
    val poll: PollDto? = null,
    @SerialName("related_articles") val relatedArticles: List<ArticleSummaryDto> = emptyList()
)
