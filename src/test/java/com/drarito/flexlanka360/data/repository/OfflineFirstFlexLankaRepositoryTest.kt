/*
 * Tests the repository the app's container builds against the local NewsApiServer, turning the
 * server's `down` flag on to force network failures and then checking which fallback answers: the
 * cache, a bookmark or the built-in content. The server is one lazy object for the whole process,
 * so the votes and reports it records build up across tests. Every test also reads the database
 * and preferences through the same container as the repository, which lets it seed rows or look up
 * the device id that the repository sends.
 */
package com.drarito.flexlanka360.data.repository

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.FlexLankaApp
import com.drarito.flexlanka360.StubApi
import com.drarito.flexlanka360.data.local.ReadingHistoryEntity
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.CitizenReportSubmission
import com.drarito.flexlanka360.domain.model.ReadingStreak
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.TimeUnit

/** The repository as AppContainer builds it, against the news API stand-in of stubs/newsapi. */
@RunWith(AndroidJUnit4::class)
class OfflineFirstFlexLankaRepositoryTest {
    /**
     * Runs before any test instance exists, so the URL property is set before the app builds its
     * container and reads it.
     */
    companion object {
        @JvmStatic @BeforeClass fun pointAppAtStub() { StubApi.start() }
    }

    /**
     * JUnit builds a new instance for each test, so this call sets `down` back to false after an
     * earlier test left the server answering 503.
     */
    private val server = StubApi.start()
    /**
     * The repository, the DAO and the preferences all come from this one container, so what a test
     * writes through one of them the others see.
     */
    private val container = ApplicationProvider.getApplicationContext<FlexLankaApp>().container
    private val repo = container.repository
    private val en = AppLanguage.EN

    @Test
    fun homeFeedComesFromTheApi() = runBlocking {
        // "western" is a province slug; the server lowercases each article's province and turns
        // spaces into hyphens, so "Western" matches it, and every server id has the form
        // "srv-<story>-<lang>".
        val feed = repo.getHomeFeed(en, "western")
        // False means the feed came from the network; the later tests set `down` to get the true
        // case.
        assertFalse(feed.isOfflineFallback)
        assertEquals(en, feed.lang)
        assertTrue(feed.latest.isNotEmpty())
        assertTrue(feed.latest.all { it.id.startsWith("srv-") && it.province == "Western" })
        assertTrue(feed.heroFeatured.isNotEmpty() && feed.nativeAds.isNotEmpty())
    }

    @Test
    fun apiDownGivesTheCachedFeedMarkedOffline() = runBlocking {
        // The successful call fills the cache for English and "all", and the next call falls back
        // to that cache while the server answers 503.
        val online = repo.getHomeFeed(en, "all")
        server.down = true
        val offline = repo.getHomeFeed(en, "all")
        assertTrue(offline.isOfflineFallback)
        // Equal lists show that the cached copy was returned rather than the built-in content,
        // which carries no "srv-" ids.
        assertEquals(online.latest, offline.latest)
        assertEquals(online.quickPulse, offline.quickPulse)
    }

    @Test
    fun apiDownWithNoCacheForThatLanguageGivesBuiltInContent() = runBlocking {
        // Only the English feed gets cached here.
        repo.getHomeFeed(en, "all")
        server.down = true
        // The cache is per language and province: the English feed is not reused for Tamil.
        val feed = repo.getHomeFeed(AppLanguage.TA, "all")
        assertTrue(feed.isOfflineFallback)
        assertTrue(feed.latest.isNotEmpty())
        // With no "srv-" id in the list, the content came from the built-in repository and not
        // from any cache.
        assertTrue(feed.latest.none { it.id.startsWith("srv-") })
    }

    @Test
    fun articleDetailTriesNetworkThenBookmarkThenLanguageCacheThenBuiltIn() = runBlocking {
        // The id is already English, so the server returns that version as it is, with its body
        // blocks, a tallied poll and up to three related articles.
        val fromNetwork = repo.getArticleDetail("srv-port-en", en)
        assertEquals("en", fromNetwork.resolvedLang)
        assertTrue(fromNetwork.bodyBlocks.size > 1 && fromNetwork.poll != null && fromNetwork.relatedArticles.isNotEmpty())
        server.down = true
        // With the server down, the detail cached by the first call comes back unchanged.
        assertEquals(fromNetwork, repo.getArticleDetail("srv-port-en", en))
        // The bookmark's copy wins over the cache (it keeps no related articles) and serves any language.
        repo.toggleBookmark(fromNetwork)
        // The bookmarked copy is the detail with no related articles, which is how it differs from
        // the cached copy it must win over.
        val saved = fromNetwork.copy(relatedArticles = emptyList())
        assertEquals(saved, repo.getArticleDetail("srv-port-en", en))
        // A Tamil request still gets the saved English article, so the bookmark lookup does not
        // depend on the language asked for.
        assertEquals(saved, repo.getArticleDetail("srv-port-en", AppLanguage.TA))
        server.down = false
        // Once the server is back, the network answer, related articles included, comes first
        // again.
        assertEquals(fromNetwork, repo.getArticleDetail("srv-port-en", en))
        // Nothing cached or saved: the built-in content answers.
        server.down = true
        // A separate FakeFlexLankaRepository gives the expected built-in answer, so the fallback
        // must give equal details for the same id and language in both instances.
        val builtIn = FakeFlexLankaRepository()
        val builtInId = builtIn.getHomeFeed(AppLanguage.SI, "all").latest.first().id
        assertEquals(builtIn.getArticleDetail(builtInId, AppLanguage.SI), repo.getArticleDetail(builtInId, AppLanguage.SI))
    }

    @Test
    fun bookmarkToggleStoresTheWholeArticleAndASecondRemovesIt() = runBlocking {
        val card = repo.getHomeFeed(en, "all").latest.first()
        // The toggle is given only the card, yet the test below reads a full body offline, so the
        // whole article is stored while the server is up.
        repo.toggleBookmarkSummary(card, en)
        assertTrue(repo.observeIsBookmarked(card.id).first())
        assertEquals(listOf(card), repo.observeBookmarks().first())
        // Readable offline in any language, from the stored article alone.
        server.down = true
        // Sinhala is asked for an English card, and the stored article still answers.
        val offline = repo.getArticleDetail(card.id, AppLanguage.SI)
        assertEquals(card, offline.summary)
        assertTrue(offline.bodyBlocks.isNotEmpty())
        // A second toggle of the same card removes the bookmark and empties the list.
        repo.toggleBookmarkSummary(card, en)
        assertFalse(repo.observeIsBookmarked(card.id).first())
        assertTrue(repo.observeBookmarks().first().isEmpty())
    }

    @Test
    fun readingHistoryGivesCurrentAndLongestStreakAndTotal() = runBlocking {
        // Rows go straight into the DAO with past days, counted as whole days since the epoch in
        // the same unit the test derives from currentTimeMillis.
        val dao = container.database.dao()
        val today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
        // Days today-7, today-6 and today-5 make one run of 3 days that ended 5 days ago, so the
        // longest streak is 3 and the current streak is 0.
        for (daysAgo in 5L..7L) dao.upsertReadingHistory(ReadingHistoryEntity("old$daysAgo", "t", "c", today - daysAgo, 0))
        // A run that ended before yesterday is no current streak.
        assertEquals(ReadingStreak(currentStreakDays = 0, totalArticlesRead = 3, longestStreak = 3), repo.observeReadingStreak().first())
        // The expected value leaves longestStreak at ReadingStreak's default, so the direct call
        // with 3 days and a total of 3 must give that same default.
        assertEquals(ReadingStreak(currentStreakDays = 0, totalArticlesRead = 3), calculateReadingStreak(listOf(today - 5, today - 6, today - 7), 3))
        // With a read yesterday and the reads today below, the current streak becomes 2 days.
        dao.upsertReadingHistory(ReadingHistoryEntity("yesterday", "t", "c", today - 1, 0))
        repo.recordArticleRead("a1", "First", "News")
        repo.recordArticleRead("a2", "Second", "News")
        // Reading a1 again does not add to the total, which is 3 old + yesterday + a1 + a2 = 6,
        // while the longest streak stays 3.
        repo.recordArticleRead("a1", "First", "News")
        assertEquals(ReadingStreak(currentStreakDays = 2, totalArticlesRead = 6, longestStreak = 3), repo.observeReadingStreak().first())
    }

    @Test
    fun pollVoteReachesTheApiWithTheDeviceIdAndReturnsTheResults() = runBlocking {
        val poll = repo.getArticleDetail("srv-port-en", en).poll!!
        val option = poll.options.last()
        val voted = repo.votePoll(poll.id, option.id, en)
        assertTrue(voted.userVoted)
        // The server adds the votes cast by devices to the votes in its data file, so the chosen
        // option shows exactly one more vote.
        assertEquals(option.votes + 1, voted.options.single { it.id == option.id }.votes)
        // The server stores votes as poll id to device id to option id; the repository must send
        // the same device id that preferences hold.
        assertEquals(option.id, server.votes[poll.id]?.get(container.preferencesDataStore.getOrCreateDeviceId()))
    }

    @Test
    fun citizenReportWithPhotoReachesTheApiAndReturnsItsReceipt() = runBlocking {
        val report = CitizenReportSubmission(
            "Nimal Perera", "0771234567", "Galle", "weather", "Road flooded at Galle",
            "Water covers the main road.", ByteArray(300) { it.toByte() }, "road.jpg", "image/jpeg"
        )
        val receipt = repo.submitCitizenReport(report)
        assertTrue(receipt.ok)
        assertEquals("pending_review", receipt.status)
        val taken = server.reports.single { it["report_uuid"] == receipt.reportUuid }
        // The server records a file part as "name (size bytes)", so 300 shows that the whole photo
        // arrived.
        assertEquals("road.jpg (300 bytes)", taken["media_file"])
        assertEquals("Road flooded at Galle", taken["headline"])
        assertEquals(container.preferencesDataStore.getOrCreateDeviceId(), taken["device_id"])
        // Bytes without a file name are not sent.
        val noName = repo.submitCitizenReport(report.copy(mediaFileName = null))
        // With a null file name the report is still accepted, but no media_file part reaches the
        // server.
        assertFalse("media_file" in server.reports.single { it["report_uuid"] == noName.reportUuid })
    }

    @Test
    fun articlesVideosAndGalleriesComeFromTheApi() = runBlocking {
        val cricket = repo.getArticles(en, categorySlug = "cricket").items
        // The server filters on category_slug; the "srv-" ids show there was no fallback.
        assertTrue(cricket.isNotEmpty() && cricket.all { it.categorySlug == "cricket" && it.id.startsWith("srv-") })
        val search = repo.getArticles(en, query = "berth").items
        // The server matches the query case-insensitively in title and summary_short of English
        // articles, and here only the port story contains it.
        assertEquals(listOf("srv-port-en"), search.map { it.id })
        assertTrue(repo.getVideoNews(en).map { it.id }.contains("srv-vid-port"))
        val galleries = repo.getPhotoGalleries(en)
        assertTrue(galleries.isNotEmpty() && galleries.all { it.id.startsWith("srv-") })
    }
}
