/*
 * Serves the app's news data by calling the remote API on the IO dispatcher and substituting
 * FakeFlexLankaRepository content when an article-list, media, poll or citizen-report call throws,
 * and also when a video or gallery page comes back empty. Bookmarks and reading history are stored
 * through the Room DAO. Bookmarking saves the full article detail as JSON, queues its images in
 * Coil, and mirrors the change to Firestore when a user is signed in. The reading streak is
 * recomputed whenever either of the DAO's read-day and total-count flows emits. Poll votes and
 * citizen reports carry the device id from the preferences store.
 */
package com.drarito.flexlanka360.data.repository

import android.content.Context
import coil.Coil
import coil.request.ImageRequest
import com.drarito.flexlanka360.FirebaseAuthManager
import com.drarito.flexlanka360.FirestoreManager
import com.drarito.flexlanka360.data.local.BookmarkedArticleEntity
import com.drarito.flexlanka360.data.local.FlexLankaDao
import com.drarito.flexlanka360.data.local.ReadingHistoryEntity
import com.drarito.flexlanka360.data.local.UserPreferencesDataStore
import com.drarito.flexlanka360.data.remote.FlexLankaApiService
import com.drarito.flexlanka360.data.remote.NetworkClient
import com.drarito.flexlanka360.data.remote.dto.ArticleDetailDto
import com.drarito.flexlanka360.data.remote.dto.BodyBlockDto
import com.drarito.flexlanka360.data.remote.dto.PollDto
import com.drarito.flexlanka360.data.remote.dto.PollOptionDto
import com.drarito.flexlanka360.data.remote.dto.PollVoteRequestDto
import com.drarito.flexlanka360.data.remote.dto.toDomain
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.ArticlePoll
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.BodyBlock
import com.drarito.flexlanka360.domain.model.CitizenReportReceipt
import com.drarito.flexlanka360.domain.model.CitizenReportSubmission
import com.drarito.flexlanka360.domain.model.HomeFeedBundle
import com.drarito.flexlanka360.domain.model.PaginatedArticles
import com.drarito.flexlanka360.domain.model.PhotoGalleryItem
import com.drarito.flexlanka360.domain.model.ReadingStreak
import com.drarito.flexlanka360.domain.model.VideoNewsItem
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Offline-first repository: Room + DataStore + Retrofit.
 * When remote fails, [FakeFlexLankaRepository] provides mock content.
 */
class OfflineFirstFlexLankaRepository(
    private val context: Context,
    internal val api: FlexLankaApiService,
    internal val dao: FlexLankaDao,
    private val prefsStore: UserPreferencesDataStore,
    internal val fakeFallback: FakeFlexLankaRepository = FakeFlexLankaRepository()
) : FlexLankaRepository {

    /**
     * The same Json instance NetworkClient exposes, so bookmark payloads are encoded with the
     * settings that client uses.
     */
    internal val json = NetworkClient.json

    /**
     * Only moves loadHomeFeed onto the IO dispatcher, passing forceRefresh through unchanged.
     */
    override suspend fun getHomeFeed(
        lang: AppLanguage,
        provinceSlug: String,
        forceRefresh: Boolean
    ): HomeFeedBundle = withContext(Dispatchers.IO) {
        loadHomeFeed(
            lang = lang,
            provinceSlug = provinceSlug,
            forceRefresh = forceRefresh
        )
    }

    override suspend fun getArticles(
        lang: AppLanguage,
        categorySlug: String?,
        provinceSlug: String?,
        query: String?,
        page: Int,
        limit: Int
    ): PaginatedArticles = withContext(Dispatchers.IO) {
        runCatching {
            api.getArticles(
                lang = lang.code,
                category = categorySlug?.takeIf { it != "all" },
                province = provinceSlug?.takeIf { it != "all" },
                q = query?.takeIf { it.isNotBlank() },
                page = page,
                limit = limit
            ).toDomain()
        }.recoverCatching {
            // The fake receives the raw arguments, including "all" slugs and blank queries.
            fakeFallback.getArticles(lang, categorySlug, provinceSlug, query, page, limit)
        }.getOrThrow()
    }

    /**
     * Moves loadArticleDetail onto the IO dispatcher.
     */
    override suspend fun getArticleDetail(id: String, lang: AppLanguage): ArticleDetail =
        withContext(Dispatchers.IO) {
            loadArticleDetail(id, lang)
        }

    /**
     * An empty remote page is treated like a failure and filled from the fake. Because that
     * happens inside mapCatching, an exception from the fake there becomes a failure that
     * recoverCatching answers by calling the fake a second time.
     */
    override suspend fun getVideoNews(lang: AppLanguage, page: Int): List<VideoNewsItem> = withContext(Dispatchers.IO) {
        runCatching {
            api.getMediaVideos(lang = lang.code, page = page)
                .data
                .map { it.toDomain() }
        }.mapCatching { domain ->
            domain.ifEmpty {
                fakeFallback.getVideoNews(lang, page)
            }
        }.recoverCatching {
            fakeFallback.getVideoNews(lang, page)
        }.getOrThrow()
    }

    /**
     * Follows the same empty-or-failed fallback chain as getVideoNews, with gallery items.
     */
    override suspend fun getPhotoGalleries(lang: AppLanguage, page: Int): List<PhotoGalleryItem> = withContext(Dispatchers.IO) {
        runCatching {
            api.getMediaGalleries(lang = lang.code, page = page)
                .data
                .map { it.toDomain() }
        }.mapCatching { domain ->
            domain.ifEmpty { fakeFallback.getPhotoGalleries(lang, page) }
        }.recoverCatching {
            fakeFallback.getPhotoGalleries(lang, page)
        }.getOrThrow()
    }

    override suspend fun votePoll(pollId: Int, optionId: Int, lang: AppLanguage): ArticlePoll = withContext(Dispatchers.IO) {
        runCatching {
            // Reading the device id inside runCatching means a preference-store failure also falls
            // back to the fake vote.
            val deviceId = prefsStore.getOrCreateDeviceId()
            // The returned poll is marked userVoted = true, because this call is the vote.
            api.votePoll(
                pollId = pollId,
                body = PollVoteRequestDto(optionId = optionId, deviceId = deviceId, lang = lang.code)
            ).poll.toDomain(userVoted = true)
        }.recoverCatching {
            fakeFallback.votePoll(pollId, optionId, lang)
        }.getOrThrow()
    }

    /**
     * Unlike votePoll, the device id is read outside runCatching, so a failure there reaches the
     * caller instead of the fake receipt.
     */
    override suspend fun submitCitizenReport(submission: CitizenReportSubmission): CitizenReportReceipt = withContext(Dispatchers.IO) {
        val deviceId = prefsStore.getOrCreateDeviceId()
        val textType = "text/plain".toMediaTypeOrNull()
        // The media part is only attached when both the bytes and the file name are present
        val mediaPart = submission.mediaBytes?.let { bytes ->
            submission.mediaFileName?.let { fileName ->
                val mimeType = submission.mediaMimeType ?: "image/jpeg"
                // A missing mediaMimeType labels the bytes image/jpeg, and an unparseable type
                // gives a null media type.
                val reqBody = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
                // The file goes under the form field "media_file", using the submission's own file
                // name.
                MultipartBody.Part.createFormData("media_file", fileName, reqBody)
            }
        }

        runCatching {
            api.submitCitizenNews(
                reporterName = submission.reporterName.toRequestBody(textType),
                phone = submission.phone.toRequestBody(textType),
                district = submission.district.toRequestBody(textType),
                category = submission.category.toRequestBody(textType),
                headline = submission.headline.toRequestBody(textType),
                storyText = submission.storyText.toRequestBody(textType),
                deviceId = deviceId.toRequestBody(textType),
                mediaFile = mediaPart
            ).toDomain()
        }.recoverCatching {
            fakeFallback.submitCitizenReport(submission)
        }.getOrThrow()
    }

    /**
     * Maps each emission of the DAO's bookmark flow to summaries with toArticleSummaries.
     */
    override fun observeBookmarks(): Flow<List<ArticleSummary>> =
        dao.observeBookmarks().toArticleSummaries()

    override fun observeIsBookmarked(articleId: String): Flow<Boolean> =
        dao.observeIsBookmarked(articleId)

    /**
     * Whether a bookmark already exists for this id decides between adding and removing it. The
     * Firestore call runs only after the local write, and only when a user is signed in. The local
     * bookmark state therefore changes even for signed-out users.
     */
    override suspend fun toggleBookmark(article: ArticleDetail) {
        withContext(Dispatchers.IO) {
            val id = article.summary.id
            val existing = dao.getBookmarkById(id)
            val uid = FirebaseAuthManager.getCurrentUser()?.uid
            if (existing == null) {
                // The entity repeats the summary columns and also keeps the whole detail as
                // ArticleDetailDto JSON, built by toDto below.
                val dto = article.toDto()
                dao.upsertBookmark(
                    BookmarkedArticleEntity(
                        id = id,
                        slug = article.summary.slug,
                        lang = article.resolvedLang,
                        title = article.summary.title,
                        summaryShort = article.summary.summaryShort,
                        shortSummary60Words = article.summary.shortSummary60Words,
                        category = article.summary.category,
                        categorySlug = article.summary.categorySlug,
                        province = article.summary.province,
                        thumbnailUrl = article.summary.thumbnailUrl,
                        authorName = article.summary.authorName,
                        readTimeMins = article.summary.readTimeMins,
                        publishedAt = article.summary.publishedAt,
                        views = article.summary.views,
                        detailPayloadJson = json.encodeToString(ArticleDetailDto.serializer(), dto),
                        savedAtMillis = System.currentTimeMillis()
                    )
                )
                // Image prefetch only queues requests, so the toggle does not wait for downloads.
                prefetchImagesForOffline(article)
                uid?.let { 
                    FirestoreManager.addBookmark(it, id, article.summary.title, article.webUrl, article.summary.summaryShort)
                }
            } else {
                dao.deleteBookmark(id)
                uid?.let { FirestoreManager.removeBookmark(it, id) }
            }
        }
    }

    /**
     * The existence check runs on the caller's dispatcher. Adding needs the full detail, so it
     * first loads it with getArticleDetail, and toggleBookmark then checks for an existing
     * bookmark again before inserting.
     */
    override suspend fun toggleBookmarkSummary(article: ArticleSummary, lang: AppLanguage) {
        val existing = dao.getBookmarkById(article.id)
        if (existing == null) {
            val fullArticle = getArticleDetail(article.id, lang)
            toggleBookmark(fullArticle)
        } else {
            // Removal repeats toggleBookmark's delete branch directly, so no article detail is
            // fetched.
            dao.deleteBookmark(article.id)
            FirebaseAuthManager.getCurrentUser()?.uid?.let { 
                FirestoreManager.removeBookmark(it, article.id)
            }
        }
    }

    /**
     * The thumbnail is skipped when blank, but image-block URLs are queued without any check.
     * enqueue returns at once, and each request loads through Coil's shared image loader.
     */
    private fun prefetchImagesForOffline(article: ArticleDetail) {
        val urls = mutableListOf<String>()
        if (article.summary.thumbnailUrl.isNotBlank()) urls.add(article.summary.thumbnailUrl)
        article.bodyBlocks.forEach { block ->
            if (block is BodyBlock.Image) urls.add(block.url)
        }
        val loader = Coil.imageLoader(context)
        urls.forEach { url ->
            loader.enqueue(ImageRequest.Builder(context).data(url).build())
        }
    }

    override suspend fun recordArticleRead(articleId: String, title: String, category: String) {
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            // Whole days since the Unix epoch in UTC, computed by integer division. For example,
            // now = 172_800_000 ms gives day 2.
            val epochDay = TimeUnit.MILLISECONDS.toDays(now)
            dao.upsertReadingHistory(
                ReadingHistoryEntity(
                    articleId = articleId,
                    title = title,
                    category = category,
                    readEpochDay = epochDay,
                    readAtMillis = now
                )
            )
        }
    }

    /**
     * The loop assumes days arrive newest first and without duplicates, since only lastDay - day
     * == 1 counts as consecutive. Trace with today = 100 and days [100, 99, 98, 95, 94]: current
     * grows to 3 and the gap at 95 sets longestRun = 3 and ends current. The run 95–94 reaches 2
     * and leaves longestRun at 3.
     */
    override fun observeReadingStreak(): Flow<ReadingStreak> {
        return combine(
            dao.observeReadDaysDesc(),
            dao.observeTotalArticlesRead()
        ) { days, total ->
            var current = 0
            // Set at the first gap, so later runs never add to current.
            var currentEnded = false
            var longestRun = 0
            var runLength = 0
            // -1 marks the first iteration; epoch days from the current clock are never negative.
            var lastDay = -1L

            // Uses the same UTC epoch-day unit that recordArticleRead stores.
            val today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
            val yesterday = today - 1

            for (day in days) {
                if (lastDay == -1L) {
                    runLength = 1
                    // The newest day counts as current if it is today or yesterday, so a run
                    // ending yesterday still counts. If the newest day is older, current stays 0
                    // for the whole loop.
                    if (day == today || day == yesterday) {
                        current = 1
                    }
                } else {
                    if (lastDay - day == 1L) {
                        runLength++
                        if (current > 0 && !currentEnded) {
                            current++
                        }
                    } else {
                        if (runLength > longestRun) longestRun = runLength
                        runLength = 1
                        currentEnded = true
                    }
                }
                lastDay = day
            }

            // The last run is never closed by a gap inside the loop, so it is compared here. With
            // no read days, all three counts stay 0 apart from total.
            if (runLength > longestRun) longestRun = runLength
            
            ReadingStreak(
                currentStreakDays = current,
                longestStreak = longestRun,
                totalArticlesRead = total
            )
        }
    }

    /**
     * Turns the domain detail back into the network DTO for storage. Each block type becomes a
     * string tag such as "paragraph" or "video". The poll keeps only its id, question and option
     * values, and relatedArticles is always stored empty.
     */
    private fun ArticleDetail.toDto(): ArticleDetailDto =
        ArticleDetailDto(
            id = summary.id,
            slug = summary.slug,
            title = summary.title,
            summaryShort = summary.summaryShort,
            shortSummary60Words = summary.shortSummary60Words,
            category = summary.category,
            categorySlug = summary.categorySlug,
            province = summary.province,
            thumbnailUrl = summary.thumbnailUrl,
            authorName = summary.authorName,
            readTimeMins = summary.readTimeMins,
            publishedAt = summary.publishedAt,
            views = summary.views,
            resolvedLang = resolvedLang,
            webUrl = webUrl,
            bodyBlocks = bodyBlocks.map { block ->
                when (block) {
                    is BodyBlock.Paragraph -> BodyBlockDto(type = "paragraph", text = block.text)
                    is BodyBlock.Quote -> BodyBlockDto(type = "quote", text = block.text, author = block.author)
                    is BodyBlock.Image -> BodyBlockDto(type = "image", url = block.url, caption = block.caption)
                    is BodyBlock.Video -> BodyBlockDto(type = "video", youtubeId = block.youtubeId, mp4Url = block.mp4Url)
                }
            },
            aiTldr = aiTldr,
            translations = translations,
            poll = poll?.let { p ->
                PollDto(
                    id = p.id,
                    question = p.question,
                    options = p.options.map { PollOptionDto(it.id, it.text, it.votes, it.percentage) }
                )
            },
            relatedArticles = emptyList()
        )
}
