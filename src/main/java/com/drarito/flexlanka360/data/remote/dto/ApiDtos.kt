package com.drarito.flexlanka360.data.remote.dto

import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.ArticlePoll
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.BodyBlock
import com.drarito.flexlanka360.domain.model.BreakingTickerItem
import com.drarito.flexlanka360.domain.model.CitizenReportReceipt
import com.drarito.flexlanka360.domain.model.GalleryImage
import com.drarito.flexlanka360.domain.model.HomeFeedBundle
import com.drarito.flexlanka360.domain.model.NativeAd
import com.drarito.flexlanka360.domain.model.PaginatedArticles
import com.drarito.flexlanka360.domain.model.PhotoGalleryItem
import com.drarito.flexlanka360.domain.model.PollOption
import com.drarito.flexlanka360.domain.model.QuickPulse
import com.drarito.flexlanka360.domain.model.VideoNewsItem

/**
 * The two summary fields fill in for each other when blank: if summaryShort is "" and
 * shortSummary60Words is "Rain hits Colombo", both end up as "Rain hits Colombo". If both are
 * blank, both stay blank.
 */
fun ArticleSummaryDto.toDomain(): ArticleSummary = ArticleSummary(
    id = id,
    slug = slug,
    title = title,
    summaryShort = summaryShort.ifBlank { shortSummary60Words },
    shortSummary60Words = shortSummary60Words.ifBlank { summaryShort },
    category = category,
    categorySlug = categorySlug,
    province = province,
    thumbnailUrl = thumbnailUrl,
    authorName = authorName,
    readTimeMins = readTimeMins,
    publishedAt = publishedAt,
    views = views,
)

/**
 * Trending items carry fewer fields, so slug reuses id, and fixed defaults fill province, author
 * and read time. The category slug is lowercased and each space becomes a hyphen, so "Local News"
 * gives "local-news"; other punctuation is kept as is.
 */
fun TrendingArticleDto.toDomain(): ArticleSummary = ArticleSummary(
    id = id,
    slug = id,
    title = title,
    summaryShort = "",
    shortSummary60Words = "",
    category = category,
    categorySlug = category.lowercase().replace(" ", "-"),
    province = "Sri Lanka",
    thumbnailUrl = thumbnailUrl,
    authorName = "FLEX LANKA 360",
    readTimeMins = 3,
    publishedAt = publishedAt,
    views = views,
)

fun QuickPulseDto.toDomain(): QuickPulse = QuickPulse(
    weatherCity = weather.city,
    tempC = weather.tempC,
    weatherCondition = weather.condition,
    weatherIcon = weather.icon,
    usdLkr = currency.usdLkr,
    usdTrend = currency.trend,
    petrol92Lkr = fuel.petrol92Lkr,
    autoDieselLkr = fuel.autoDieselLkr,
    cricketIsLive = cricketLive.isLive,
    cricketMatchTitle = cricketLive.matchTitle,
    cricketScoreSummary = cricketLive.scoreSummary,
    cricketStatus = cricketLive.status,
)

fun HomeResponseDto.toDomain(requestedLang: AppLanguage): HomeFeedBundle {
    // The language reported by the server wins, and requestedLang is used only when meta.lang is
    // blank; either code is then resolved through AppLanguage.fromCode.
    val appliedLang = AppLanguage.fromCode(meta.lang.ifBlank { requestedLang.code })
    // isOfflineFallback is always false here because this bundle is built from a live response.
    return HomeFeedBundle(
        lang = appliedLang,
        totalUnread = meta.totalUnread,
        quickPulse = quickPulse.toDomain(),
        breakingTicker = breakingTicker.map { BreakingTickerItem(it.id, it.title, it.category, it.publishedAt) },
        heroFeatured = heroFeatured.map { it.toDomain() },
        trending = trending.map { it.toDomain() },
        latest = latest.map { it.toDomain() },
        nativeAds = nativeAds.map { NativeAd(it.id, it.sponsorName, it.title, it.description, it.imageUrl, it.targetUrl) },
        isOfflineFallback = false,
    )
}

/**
 * Paging values are copied from the server unchanged, so hasMore is not recomputed from
 * currentPage and totalPages.
 */
fun PaginatedArticlesDto.toDomain(): PaginatedArticles = PaginatedArticles(
    items = data.map { it.toDomain() },
    currentPage = pagination.currentPage,
    totalPages = pagination.totalPages,
    hasMore = pagination.hasMore,
)

fun BodyBlockDto.toDomain(): BodyBlock? = when (type.lowercase()) {
    "paragraph" -> text?.takeIf { it.isNotBlank() }?.let { BodyBlock.Paragraph(it) }
    "image" -> url?.takeIf { it.isNotBlank() }?.let { BodyBlock.Image(url = it, caption = caption) }
    "video" -> BodyBlock.Video(youtubeId = youtubeId, mp4Url = mp4Url).takeIf { !youtubeId.isNullOrBlank() || !mp4Url.isNullOrBlank() }
    "quote" -> text?.takeIf { it.isNotBlank() }?.let { BodyBlock.Quote(text = it, author = author) }
    else -> text?.takeIf { it.isNotBlank() }?.let { BodyBlock.Paragraph(it) }
}

/**
 * Vote counts and percentages are passed through as sent, not recalculated; userVoted is false
 * unless the caller says otherwise.
 */
fun PollDto.toDomain(userVoted: Boolean = false): ArticlePoll = ArticlePoll(
    id = id,
    question = question,
    options = options.map { PollOption(it.id, it.text, it.votes, it.percentage) },
    userVoted = userVoted,
)

fun ArticleDetailDto.toDomain(): ArticleDetail = ArticleDetail(
    summary = ArticleSummary(
        id = id,
        slug = slug,
        title = title,
        summaryShort = summaryShort.ifBlank { shortSummary60Words },
        shortSummary60Words = shortSummary60Words.ifBlank { summaryShort },
        category = category,
        categorySlug = categorySlug,
        province = province,
        thumbnailUrl = thumbnailUrl,
        authorName = authorName,
        readTimeMins = readTimeMins,
        publishedAt = publishedAt,
        views = views,
    ),
    resolvedLang = resolvedLang,
    webUrl = webUrl,
    bodyBlocks = bodyBlocks.mapNotNull { it.toDomain() },
    aiTldr = aiTldr,
    translations = translations.filterValues { it != null }.mapValues { it.value!! },
    poll = poll?.toDomain(userVoted = false),
    relatedArticles = relatedArticles.map { it.toDomain() },
)

fun VideoNewsDto.toDomain(): VideoNewsItem = VideoNewsItem(
    id = id,
    title = title,
    category = category,
    province = province,
    thumbnailUrl = thumbnailUrl,
    videoUrl = videoUrl,
    duration = duration,
    publishedAt = publishedAt,
)

/**
 * Gallery images keep their server order and captions.
 */
fun PhotoGalleryDto.toDomain(): PhotoGalleryItem = PhotoGalleryItem(
    id = id,
    title = title,
    category = category,
    coverUrl = coverUrl,
    images = images.map { GalleryImage(it.url, it.caption) },
)

/**
 * Receipt fields are copied as is, so a failed submission shows up only through ok, status and
 * message.
 */
fun CitizenSubmitResponseDto.toDomain(): CitizenReportReceipt = CitizenReportReceipt(
    ok = ok,
    reportUuid = reportUuid,
    status = status,
    message = message,
)
