/*
 * Serves the whole repository interface from hard-coded Story records, building every answer on
 * demand in the requested language. Summaries, galleries, videos and details are all projections
 * of the same stories through summary and poll. Ids join the story key and language code, so any
 * version can be traced back to its story. Poll counts, this device's votes, bookmarks and read
 * ids are mutable in-memory state. The votes map doubles as the lock that votePoll and
 * getArticleDetail share. Citizen reports are answered with a failed receipt.
 */
package com.drarito.flexlanka360.data.repository

import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.ArticlePoll
import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.BodyBlock
import com.drarito.flexlanka360.domain.model.BreakingTickerItem
import com.drarito.flexlanka360.domain.model.CitizenReportReceipt
import com.drarito.flexlanka360.domain.model.CitizenReportSubmission
import com.drarito.flexlanka360.domain.model.GalleryImage
import com.drarito.flexlanka360.domain.model.HomeFeedBundle
import com.drarito.flexlanka360.domain.model.NativeAd
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.PaginatedArticles
import com.drarito.flexlanka360.domain.model.PhotoGalleryItem
import com.drarito.flexlanka360.domain.model.PollOption
import com.drarito.flexlanka360.domain.model.QuickPulse
import com.drarito.flexlanka360.domain.model.ReadingStreak
import com.drarito.flexlanka360.domain.model.SriLankaProvince
import com.drarito.flexlanka360.domain.model.VideoNewsItem
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The app's built-in fallback content: three stories, each in Sinhala, Tamil and English, held in
 * memory. [OfflineFirstFlexLankaRepository] answers from it when the network and the caches fail,
 * and the home-screen widget when the app's repository fails. Poll votes, bookmarks and reads
 * last as long as this instance.
 */
class FakeFlexLankaRepository : FlexLankaRepository {

    /** One language version of a story; [poll] is the question then its options, empty for none. */
    private class Version(
        val title: String,
        val summary: String,
        val body: String,
        val quote: Pair<String, String>?,
        val tldr: List<String>,
        val poll: List<String> = emptyList(),
    )

    /**
     * Language-independent facts of a story plus its versions; every per-language lookup uses
     * versions.getValue, which throws for a language with no entry.
     */
    private class Story(
        val key: Int,
        val slug: String,
        val category: NewsCategory,
        val province: SriLankaProvince,
        val views: Int,
        val publishedAt: String,
        val duration: String,
        val versions: Map<AppLanguage, Version>,
    ) {
        /**
         * Story 1 gets poll 101 and story 2 poll 102, the seeded keys in votes; story 3 gets 103,
         * which has no counts, so its poll comes back null.
         */
        val pollId get() = 100 + key
        /**
         * Each language version gets its own id from the same key; getArticleDetail reverses this
         * by trying every language. Read ids and bookmarks are therefore per version, so reading
         * one language does not mark the others.
         */
        fun id(lang: AppLanguage) = "fb-$key-${lang.code}"
        /**
         * Index 0 is the list thumbnail and gallery cover, index 1 the image inside the article
         * body. Gallery images take the indexes of the tldr lines, so the first gallery image
         * repeats the cover.
         */
        fun image(index: Int) = "$BASE_URL/images/fb-$key-$index.jpg"
    }

    // Newest first.
    private val stories = listOf(
        Story(
            key = 1, slug = "electric-buses-kaduwela", category = NewsCategory.SRI_LANKA,
            province = SriLankaProvince.WESTERN, views = 4200, publishedAt = "2025-06-02T07:30:00+05:30",
            duration = "1:40",
            versions = tri(
                Version(
                    "කොළඹ–කඩුවෙල මාර්ගයට විදුලි බස් රථ",
                    "නව විදුලි බස් රථ දහයක් සඳුදා සිට ධාවනය වන අතර ගාස්තුව සාමාන්‍ය බස් රථවලට සමානයි.",
                    "කාර්යබහුල වේලාවන්හි විනාඩි 15කට වරක් බස් රථයක් ධාවනය වේ.",
                    "නගරයට පිරිසිදු වාතය ලැබෙන්නේ පොදු ප්‍රවාහනයෙනි." to "ඩිපෝ කළමනාකරු",
                    listOf("එක් මාර්ගයක විදුලි බස් 10ක්", "සාමාන්‍ය බස් ගාස්තුවම", "ලබන වසරේ තවත් මාර්ග"),
                    listOf("ඔබ විදුලි බස් රථයක ගමන් කරනවාද?", "ඔව්", "නැත", "තවම නොදනිමි"),
                ),
                Version(
                    "கொழும்பு–கடுவெல வழியில் மின்சார பேருந்துகள்",
                    "பத்து புதிய மின்சார பேருந்துகள் திங்கள் முதல் இயங்குகின்றன; கட்டணம் சாதாரண பேருந்துகளுக்குச் சமம்.",
                    "நெரிசல் நேரங்களில் 15 நிமிடங்களுக்கு ஒரு பேருந்து இயங்கும்.",
                    "நகரத்துக்குச் சுத்தமான காற்று பொதுப் போக்குவரத்திலிருந்து தொடங்குகிறது." to "டிப்போ முகாமையாளர்",
                    listOf("ஒரு வழியில் 10 மின்சார பேருந்துகள்", "சாதாரண கட்டணமே", "அடுத்த ஆண்டு மேலும் வழிகள்"),
                    listOf("நீங்கள் மின்சார பேருந்தில் பயணிப்பீர்களா?", "ஆம்", "இல்லை", "தெரியவில்லை"),
                ),
                Version(
                    "Electric buses join the Colombo–Kaduwela route",
                    "Ten new electric buses run from Monday, at the same fare as regular buses.",
                    "At peak hours a bus will run every 15 minutes.",
                    "Cleaner air for the city starts with public transport." to "Depot manager",
                    listOf("10 electric buses on one route", "Same fare as regular buses", "More routes next year"),
                    listOf("Would you take an electric bus?", "Yes", "No", "Not sure"),
                ),
            ),
        ),
        Story(
            key = 2, slug = "under-19-series-pallekele", category = NewsCategory.CRICKET,
            province = SriLankaProvince.CENTRAL, views = 9800, publishedAt = "2025-06-01T18:10:00+05:30",
            duration = "2:05",
            versions = tri(
                Version(
                    "පල්ලෙකැලේදී යොවුන් ක්‍රිකට් කණ්ඩායමට තරග මාලාව",
                    "අවසන් තරගය කඩුලු හයකින් ජය ගනිමින් ශ්‍රී ලංකා කණ්ඩායම තරග මාලාව 2–1ක් ලෙස දිනා ගත්තේය.",
                    "වියළි පිටියේ තරුණ දඟ පන්දු යවන්නන් කඩුලු හතක් බෙදා ගත්හ.",
                    "අවසන් පන්දුවාරවලදී ක්‍රීඩකයෝ සන්සුන්ව සිටියහ." to "කණ්ඩායම් පුහුණුකරු",
                    listOf("කඩුලු හයකින් ජය", "තරග මාලාව 2–1", "ඊළඟට ආසියානු කුසලානය"),
                    listOf("යොවුන් කණ්ඩායමට ආසියානු කුසලානය දිනිය හැකිද?", "ඔව්", "නැත"),
                ),
                Version(
                    "பல்லேகலையில் இலங்கை இளையோர் அணி தொடரை வென்றது",
                    "இறுதிப் போட்டியில் ஆறு விக்கெட்டுகளால் வென்று இலங்கை அணி தொடரை 2–1 எனக் கைப்பற்றியது.",
                    "வறண்ட ஆடுகளத்தில் இளம் சுழற்பந்து வீச்சாளர்கள் ஏழு விக்கெட்டுகளைப் பகிர்ந்தனர்.",
                    "கடைசி ஓவர்களில் வீரர்கள் அமைதியாக இருந்தனர்." to "அணிப் பயிற்சியாளர்",
                    listOf("ஆறு விக்கெட்டுகளால் வெற்றி", "தொடர் 2–1", "அடுத்து ஆசியக் கிண்ணம்"),
                    listOf("இளையோர் அணி ஆசியக் கிண்ணத்தை வெல்லுமா?", "ஆம்", "இல்லை"),
                ),
                Version(
                    "Sri Lanka under-19 side clinches series at Pallekele",
                    "A six-wicket win in the final match sealed a 2–1 series victory.",
                    "The young spinners shared seven wickets on a dry pitch.",
                    "The boys kept their nerve in the last overs." to "Team coach",
                    listOf("Won by six wickets", "Series 2–1", "Asia Cup next"),
                    listOf("Can the under-19 side win the Asia Cup?", "Yes", "No"),
                ),
            ),
        ),
        Story(
            key = 3, slug = "southern-heavy-rain", category = NewsCategory.WEATHER,
            province = SriLankaProvince.SOUTHERN, views = 6100, publishedAt = "2025-06-01T09:00:00+05:30",
            duration = "1:15",
            versions = tri(
                Version(
                    "දකුණට තද වැසි; ධීවරයින්ට මුහුදු නොයන ලෙස උපදෙස්",
                    "බ්‍රහස්පතින්දා දක්වා ගාල්ල හා මාතරට මි.මී. 100ට වැඩි වැසි අපේක්ෂා කෙරේ.",
                    "ගාල්ලේ සිට හම්බන්තොට දක්වා වෙරළට පැයට කි.මී. 50ක් දක්වා තද සුළං හැමිය හැකිය.",
                    null,
                    listOf("මි.මී. 100ට වැඩි වැසි", "ධීවරයින් ගොඩබිමේ", "ගංගා ජල මට්ටම ගැන අවධානය"),
                ),
                Version(
                    "தெற்கில் கனமழை; மீனவர்கள் கடலுக்குச் செல்ல வேண்டாம்",
                    "வியாழன் வரை காலி, மாத்தறையில் 100 மி.மீ.க்கு மேல் மழை எதிர்பார்க்கப்படுகிறது.",
                    "காலி முதல் ஹம்பாந்தோட்டை வரையிலான கரையோரத்தில் மணிக்கு 50 கி.மீ. வரை பலத்த காற்று வீசக்கூடும்.",
                    null,
                    listOf("100 மி.மீ.க்கு மேல் மழை", "மீனவர்கள் கரையில்", "ஆற்று நீர்மட்டத்தைக் கவனியுங்கள்"),
                ),
                Version(
                    "Heavy rain expected in the south; fishers told to stay ashore",
                    "Over 100 mm of rain is expected in Galle and Matara until Thursday.",
                    "Winds of up to 50 km/h may reach the coast from Galle to Hambantota.",
                    null,
                    listOf("Over 100 mm of rain", "Fishers stay ashore", "Watch river levels"),
                ),
            ),
        ),
    )

    // Votes per option of each poll, shared by the story's language versions.
    private val votes = mutableMapOf(101 to intArrayOf(120, 45, 35), 102 to intArrayOf(210, 90))
    // This device's option in each poll it voted in.
    private val myVotes = mutableMapOf<Int, Int>()
    /**
     * Bookmarked summaries in display order, held in a StateFlow so observers see each toggle;
     * update applies each change atomically.
     */
    private val bookmarks = MutableStateFlow<List<ArticleSummary>>(emptyList())
    /**
     * Ids of opened article versions, kept as a set so reading the same version twice counts once.
     */
    private val readIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Builds the list card for one language: id and slug gain the language code, and the 60-word
     * summary is the summary and body joined by a space. Author and read time are fixed.
     */
    private fun Story.summary(lang: AppLanguage): ArticleSummary {
        val version = versions.getValue(lang)
        return ArticleSummary(
            id = id(lang),
            slug = "$slug-${lang.code}",
            title = version.title,
            summaryShort = version.summary,
            shortSummary60Words = version.summary + " " + version.body,
            category = category.localizedName(lang),
            categorySlug = category.slug,
            province = province.localizedName(lang),
            thumbnailUrl = image(0),
            authorName = "FLEX LANKA 360",
            readTimeMins = 2,
            publishedAt = publishedAt,
            views = views,
        )
    }

    /**
     * Returns null when the story's pollId has no counts. Option ids are the 1-based positions
     * after the question, and each percentage rounds to nearest. With counts 120, 45 and 35 (total
     * 200) the percentages are 60, 23 and 18, which add up to 101. Both callers hold the votes
     * lock while this reads counts and myVotes.
     */
    private fun Story.poll(lang: AppLanguage): ArticlePoll? {
        val counts = votes[pollId] ?: return null
        val poll = versions.getValue(lang).poll
        val total = counts.sum()
        return ArticlePoll(
            id = pollId,
            question = poll.first(),
            options = poll.drop(1).mapIndexed { index, text ->
                PollOption(
                    id = index + 1,
                    text = text,
                    votes = counts[index],
                    percentage = if (total == 0) 0 else (counts[index] * 100 + total / 2) / total,
                )
            },
            userVoted = pollId in myVotes,
        )
    }

    /**
     * Every call rebuilds the same feed from the stories. totalUnread counts the summaries whose
     * ids are not in readIds, so recording one version read in this language drops it from 3 to 2.
     * The ticker is the two newest stories. The quick-pulse figures are fixed, apart from the city
     * and the localized texts.
     */
    override suspend fun getHomeFeed(
        lang: AppLanguage,
        provinceSlug: String,
        forceRefresh: Boolean,
    ): HomeFeedBundle {
        // The province from the slug supplies the capital city on the weather card and decides the
        // hero order.
        val province = SriLankaProvince.fromSlug(provinceSlug)
        // Keeps the newest-first order of stories, which latest and the ticker rely on.
        val latest = stories.map { it.summary(lang) }
        // For the hero list, sortedBy is stable and false sorts before true. Stories of the chosen
        // province therefore come first and each group keeps newest-first order: for Central,
        // story 2 leads, then 1 and 3.
        return HomeFeedBundle(
            lang = lang,
            totalUnread = latest.count { it.id !in readIds.value },
            quickPulse = QuickPulse(
                weatherCity = province.capitalCity,
                tempC = 29.4,
                weatherCondition = tri("සුළු වැසි", "இலேசான மழை", "Light rain").getValue(lang),
                weatherIcon = "rain",
                usdLkr = 298.6,
                usdTrend = "down",
                petrol92Lkr = 309,
                autoDieselLkr = 286,
                cricketIsLive = false,
                cricketMatchTitle = "SL U19 vs BAN U19",
                cricketScoreSummary = "SL U19 214/4 (41.3 ov)",
                cricketStatus = tri("කඩුලු 6කින් ජය", "6 விக்கெட்டுகளால் வெற்றி", "Won by 6 wickets").getValue(lang),
            ),
            breakingTicker = latest.take(2).map {
                BreakingTickerItem(id = it.id, title = it.title, category = it.category, publishedAt = it.publishedAt)
            },
            // Stories of the chosen province lead the carousel.
            heroFeatured = stories.sortedBy { it.province != province }.map { it.summary(lang) },
            trending = latest.sortedWith(ArticleViewsComparator()),
            latest = latest,
            nativeAds = listOf(
                NativeAd(
                    id = "fb-ad-1",
                    sponsorName = "Ratna Home Solar",
                    title = tri(
                        "ඔබේ වහලයට සූර්ය පැනල, මාසික ගෙවීමෙන්",
                        "உங்கள் கூரைக்கு சூரிய தகடுகள், மாதாந்தக் கட்டணத்தில்",
                        "Solar panels for your roof, paid monthly",
                    ).getValue(lang),
                    description = tri(
                        "දිවයින පුරා නොමිලේ ස්ථාන පරීක්ෂාව",
                        "நாடு முழுவதும் இலவச இட ஆய்வு",
                        "Free site visit across the island",
                    ).getValue(lang),
                    imageUrl = "$BASE_URL/images/fb-ad-1.jpg",
                    targetUrl = "$BASE_URL/ads/fb-ad-1",
                ),
            ),
            isOfflineFallback = true,
        )
    }

    /**
     * Only page 1 has content; page 2 and beyond are empty lists.
     */
    override suspend fun getPhotoGalleries(lang: AppLanguage, page: Int): List<PhotoGalleryItem> =
        if (page != 1) emptyList() else stories.map { story ->
            val version = story.versions.getValue(lang)
            // The fbg prefix keeps gallery ids apart from article ids. The three tldr captions
            // become images 0, 1 and 2 of the story.
            PhotoGalleryItem(
                id = "fbg-${story.key}-${lang.code}",
                title = version.title,
                category = story.category.localizedName(lang),
                coverUrl = story.image(0),
                images = version.tldr.mapIndexed { index, caption -> GalleryImage(url = story.image(index), caption = caption) },
            )
        }

    /**
     * Same single page as the galleries.
     */
    override suspend fun getVideoNews(lang: AppLanguage, page: Int): List<VideoNewsItem> =
        if (page != 1) emptyList() else stories.map { story ->
            val summary = story.summary(lang)
            // Reuses the summary's title, category, province, thumbnail and date, and adds its own
            // fbv id and an mp4 under BASE_URL.
            VideoNewsItem(
                id = "fbv-${story.key}-${lang.code}",
                title = summary.title,
                category = summary.category,
                province = summary.province,
                thumbnailUrl = summary.thumbnailUrl,
                videoUrl = "$BASE_URL/videos/fb-${story.key}.mp4",
                duration = story.duration,
                publishedAt = summary.publishedAt,
            )
        }

    /**
     * Category and province are checked on the Story, then the trimmed query is searched
     * case-insensitively in the localized title and short summary. For example, " rain " in
     * English matches only story 3, whose title contains "rain".
     */
    override suspend fun getArticles(
        lang: AppLanguage,
        categorySlug: String?,
        provinceSlug: String?,
        query: String?,
        page: Int,
        limit: Int,
    ): PaginatedArticles {
        // "all" and null mean no filter, a blank query no search, as for the API.
        val matches = stories.filter { story ->
            (categorySlug == null || categorySlug == "all" || story.category.slug == categorySlug) &&
                (provinceSlug == null || provinceSlug == "all" || story.province.slug == provinceSlug)
        }.map { it.summary(lang) }.filter { article ->
            query.isNullOrBlank() || listOf(article.title, article.summaryShort).any { it.contains(query.trim(), ignoreCase = true) }
        }
        // Ceiling division with a floor of 1: 3 matches at limit 2 give (3+1)/2 = 2 pages, and no
        // matches still give 1 page with hasMore false.
        val totalPages = maxOf(1, (matches.size + limit - 1) / limit)
        // Page 2 at limit 2 drops the first two matches and takes the third; a page past the end
        // gives an empty list.
        return PaginatedArticles(
            items = matches.drop((page - 1) * limit).take(limit),
            currentPage = page,
            totalPages = totalPages,
            hasMore = page < totalPages,
        )
    }

    /** The id of any language version opens the story in [lang]. */
    override suspend fun getArticleDetail(id: String, lang: AppLanguage): ArticleDetail {
        // Any of a story's language ids finds it, so an id from one language opened with another
        // lang returns the other language's text. An unknown id throws NoSuchElementException.
        val story = stories.firstOrNull { story -> AppLanguage.entries.any { story.id(it) == id } }
            ?: throw NoSuchElementException("No built-in article $id")
        val version = story.versions.getValue(lang)
        // translations maps each language code to that language's id of the same story.
        // relatedArticles is the other stories, matched by identity.
        return ArticleDetail(
            summary = story.summary(lang),
            resolvedLang = lang.code,
            webUrl = "$BASE_URL/${lang.code}/${story.slug}",
            bodyBlocks = buildList {
                // Blocks always come in this order: paragraph, an optional quote (story 3 has
                // none), an image captioned with the first tldr line, then the mp4 video.
                add(BodyBlock.Paragraph(text = version.body))
                version.quote?.let { (text, author) -> add(BodyBlock.Quote(text = text, author = author)) }
                add(BodyBlock.Image(url = story.image(1), caption = version.tldr.first()))
                add(BodyBlock.Video(youtubeId = null, mp4Url = "$BASE_URL/videos/fb-${story.key}.mp4"))
            },
            aiTldr = version.tldr,
            translations = AppLanguage.entries.associate { it.code to story.id(it) },
            poll = synchronized(votes) { story.poll(lang) },
            relatedArticles = stories.filter { it !== story }.map { it.summary(lang) },
        )
    }

    /**
     * Returns the StateFlow itself, so a collector gets the current list at once and then every
     * later toggle.
     */
    override fun observeBookmarks(): Flow<List<ArticleSummary>> = bookmarks

    override fun observeIsBookmarked(articleId: String): Flow<Boolean> = BookmarkStateFlow(bookmarks, articleId)

    /**
     * Both bookmark entry points end in toggle, keyed by summary id. A bookmark made from the
     * detail and one made from the list for the same version therefore cancel each other.
     */
    override suspend fun toggleBookmark(article: ArticleDetail) = toggle(article.summary)

    override suspend fun toggleBookmarkSummary(article: ArticleSummary, lang: AppLanguage) = toggle(article)

    // Newest first, as the saved list shows them.
    private fun toggle(article: ArticleSummary) = bookmarks.update { list ->
        if (list.any { it.id == article.id }) list.filterNot { it.id == article.id } else listOf(article) + list
    }

    /**
     * Derived from the same readIds set that lowers totalUnread on the home feed.
     */
    override fun observeReadingStreak(): Flow<ReadingStreak> = ReadingStreakFlow(readIds)

    /**
     * Only the id is kept; adding an id already present leaves the set unchanged, so the streak
     * and the unread count move once per version.
     */
    override suspend fun recordArticleRead(articleId: String, title: String, category: String) {
        readIds.update { it + articleId }
    }

    /**
     * Always returns a failed receipt with status offline and a blank reportUuid. Its message
     * names the headline, so the caller can show which report was not sent.
     */
    override suspend fun submitCitizenReport(submission: CitizenReportSubmission): CitizenReportReceipt =
        CitizenReportReceipt(
            ok = false,
            reportUuid = "",
            status = "offline",
            message = "The report \"${submission.headline}\" was not sent: the news service did not take it in.",
        )

    /** A second vote moves this device's vote to the new option. */
    override suspend fun votePoll(pollId: Int, optionId: Int, lang: AppLanguage): ArticlePoll = synchronized(votes) {
        // An unknown pollId, such as 103, throws before any count changes.
        val counts = votes[pollId] ?: throw NoSuchElementException("No built-in poll $pollId")
        // The new vote is counted first; put then returns the previous option, whose count is
        // taken back. In poll 101, voting 2 then 3 moves option 2 from 45 to 46 and back to 45,
        // and option 3 from 35 to 36. Voting the same option twice adds one and removes it again.
        counts[optionId - 1]++
        myVotes.put(pollId, optionId)?.let { counts[it - 1]-- }
        // Rebuilds the poll in the requested language under the same lock, so the returned
        // percentages include this vote. The assertion holds because counts for this pollId were
        // found above.
        stories.first { it.pollId == pollId }.poll(lang)!!
    }

    private companion object {
        /**
         * Every image, video, web and ad URL in this class is built on this prefix.
         */
        const val BASE_URL = "https://news-portal.example"

        /**
         * Builds a map for the three languages SI, TA and EN; the getValue lookups on it throw
         * NoSuchElementException for any language outside these keys.
         */
        fun <T> tri(si: T, ta: T, en: T) = mapOf(AppLanguage.SI to si, AppLanguage.TA to ta, AppLanguage.EN to en)
    }
}
