/*
 * Immutable holder grouping the home feed sections for one AppLanguage; isOfflineFallback stays
 * false unless a caller passes true.
 */
package com.drarito.flexlanka360.domain.model

data class HomeFeedBundle(
    val lang: AppLanguage,
    val totalUnread: Int,
    val quickPulse: QuickPulse,
    val breakingTicker: List<BreakingTickerItem>,
    val heroFeatured: List<ArticleSummary>,
    val trending: List<ArticleSummary>,
    val latest: List<ArticleSummary>,
    val nativeAds: List<NativeAd>,
    val isOfflineFallback: Boolean = false
)
