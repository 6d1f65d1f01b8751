/*
 * Declares the contract the UI uses for all data access. Suspend calls return one-shot results
 * such as a feed bundle, an article page or a poll after voting. The observe functions are not
 * suspend and return Flows that callers collect for bookmark and streak values.
 */
package com.drarito.flexlanka360.domain.repository

import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.ArticlePoll
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.CitizenReportReceipt
import com.drarito.flexlanka360.domain.model.CitizenReportSubmission
import com.drarito.flexlanka360.domain.model.HomeFeedBundle
import com.drarito.flexlanka360.domain.model.PaginatedArticles
import com.drarito.flexlanka360.domain.model.PhotoGalleryItem
import com.drarito.flexlanka360.domain.model.ReadingStreak
import com.drarito.flexlanka360.domain.model.VideoNewsItem
import kotlinx.coroutines.flow.Flow

/**
 * Single data source for feeds, articles, bookmarks, reading streak, citizen reports and poll
 * votes; the feed, article and poll calls take the language explicitly.
 */
interface FlexLankaRepository {
    /**
     * Callers that omit forceRefresh pass false, so a refresh must be asked for explicitly.
     */
    suspend fun getHomeFeed(
        lang: AppLanguage,
        provinceSlug: String,
        forceRefresh: Boolean = false,
    ): HomeFeedBundle

    /**
     * page defaults to 1 when the caller omits it.
     */
    suspend fun getPhotoGalleries(
        lang: AppLanguage,
        page: Int = 1,
    ): List<PhotoGalleryItem>

    suspend fun getVideoNews(
        lang: AppLanguage,
        page: Int = 1,
    ): List<VideoNewsItem>

    /**
     * Every filter defaults to null, so a call with only lang asks for page 1 with a limit of 20
     * and no category, province or query filter.
     */
    suspend fun getArticles(
        lang: AppLanguage,
        categorySlug: String? = null,
        provinceSlug: String? = null,
        query: String? = null,
        page: Int = 1,
        limit: Int = 20,
    ): PaginatedArticles

    suspend fun getArticleDetail(id: String, lang: AppLanguage): ArticleDetail

    fun observeBookmarks(): Flow<List<ArticleSummary>>

    fun observeIsBookmarked(articleId: String): Flow<Boolean>

    suspend fun toggleBookmark(article: ArticleDetail)

    /**
     * Unlike toggleBookmark, which takes a full ArticleDetail, this variant takes a list summary
     * and needs the language passed alongside it.
     */
    suspend fun toggleBookmarkSummary(article: ArticleSummary, lang: AppLanguage)

    fun observeReadingStreak(): Flow<ReadingStreak>

    /**
     * Takes the title and category with the id rather than a whole article object.
     */
    suspend fun recordArticleRead(articleId: String, title: String, category: String)

    suspend fun submitCitizenReport(submission: CitizenReportSubmission): CitizenReportReceipt

    suspend fun votePoll(pollId: Int, optionId: Int, lang: AppLanguage): ArticlePoll
}
