package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Home screen response carrying all sections in one payload.
 *
 * Sections include the breaking ticker, quick pulse stats, hero featured
 * articles, trending picks, latest articles and native ads.
 */
@Serializable
data class HomeResponseDto(
    val meta: HomeMetaDto,
    @SerialName("quick_pulse") val quickPulse: QuickPulseDto,
    @SerialName("breaking_ticker") val breakingTicker: List<BreakingTickerDto> = emptyList(),
    @SerialName("hero_featured") val heroFeatured: List<ArticleSummaryDto> = emptyList(),
    val trending: List<TrendingArticleDto> = emptyList(),
    val latest: List<ArticleSummaryDto> = emptyList(),
    @SerialName("native_ads") val nativeAds: List<NativeAdDto> = emptyList(),
)
