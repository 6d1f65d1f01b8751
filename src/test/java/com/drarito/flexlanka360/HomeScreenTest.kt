/*
 * Drives MainActivity's Home and Shorts tabs under Robolectric with native graphics, and checks
 * what the screen shows against the repository's own answers and the stored preferences. StubApi
 * starts once per class. Tests look up the expected articles through the app container's
 * repository, tap chips, toggles or tabs, then poll the semantics tree with waitFor and read the
 * DataStore back through prefs. The last test builds view models backed by SlowAnswers, which hold
 * chosen requests and release them after newer ones have landed. HomeFallbackTest repeats the
 * launch with the stub server marked down.
 */
package com.drarito.flexlanka360

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.data.repository.FakeFlexLankaRepository
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.FeedMode
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.model.SriLankaProvince
import com.drarito.flexlanka360.ui.localization.stringsFor
import com.drarito.flexlanka360.ui.screens.home.HomeViewModel
import com.drarito.flexlanka360.ui.screens.shorts.ShortsViewModel
import com.drarito.flexlanka360.ui.theme.SepiaBackground
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Home and Shorts tabs through MainActivity, against the stub news API; a tall screen shows the whole feed. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h3000dp")
class HomeScreenTest {
    companion object {
        @JvmStatic @BeforeClass fun api() { StubApi.start() }
    }

    @get:Rule(order = 0) val defaults = DefaultPrefs()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val si = stringsFor(AppLanguage.SI)
    private val container get() = (rule.activity.application as FlexLankaApp).container
    /**
     * Takes the first emission of the preferences flow, that is, the values stored at that moment.
     */
    private fun prefs() = runBlocking { container.preferencesDataStore.preferencesFlow.first() }
    /**
     * Tests presence without asserting, so it can be polled inside waitFor; a single-node lookup
     * would throw when zero or several nodes match.
     */
    private fun shown(m: SemanticsMatcher) = rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(15_000, condition)
    /**
     * Matching text together with selectability picks the chip rather than other text with the
     * same label, and scrolling first brings an off-screen chip into view so the click lands.
     */
    private fun chip(label: String) = rule.onNode(hasText(label) and isSelectable()).performScrollTo()

    @Test
    fun categoryAndProvinceChipsChangeTheStories() {
        val repo = container.repository
        // The expected stories come from the same repository the screen uses, so no stub content
        // is hard-coded here.
        val cricket = runBlocking { repo.getArticles(AppLanguage.SI, "cricket").items.first() }
        val other = runBlocking { repo.getHomeFeed(AppLanguage.SI, "all").latest.first { it.categorySlug != "cricket" } }
        waitFor { shown(hasText(other.summaryShort)) }

        chip(NewsCategory.CRICKET.siName).performClick()
        // Both halves are needed: the cricket story must appear and the other story must leave,
        // which shows the list was replaced rather than added to.
        waitFor { shown(hasText(cricket.summaryShort)) && !shown(hasText(other.summaryShort)) }

        // Picks the first province that has a Sinhala alert banner and is not the cricket story's
        // own province, so that story should drop out after the switch.
        val province = SriLankaProvince.entries.first { it.alertBannerSi != null && it.enName != cricket.province }
        chip("${province.siName} (${province.enName})").performClick()
        waitFor { shown(hasText(province.alertBannerSi!!)) && !shown(hasText(cricket.summaryShort)) }
        assertEquals(province, prefs().selectedProvince)
    }

    @Test
    fun languageFeedModeThemeAndDataSaverTakeEffectAndAreStored() {
        val en = stringsFor(AppLanguage.EN)
        // Server stories must be on screen before the switch, so the later check sees stories
        // reloaded in English rather than the first load.
        waitFor { shown(hasText("[Server]", substring = true)) }
        rule.onNodeWithText("EN").performClick()
        waitFor { shown(hasText(en.navHome)) && shown(hasText("[Server] ", substring = true)) }
        assertEquals(AppLanguage.EN, prefs().language)

        // Choosing the bento feed label stores SWIPE_60_SEC, and the swipe view's read-full-story
        // action appearing shows it took effect.
        rule.onNodeWithText(en.bentoFeed).performClick()
        waitFor { shown(hasText(en.readFullStory)) }
        assertEquals(FeedMode.SWIPE_60_SEC, prefs().feedMode)

        rule.onNodeWithContentDescription(en.themeDark).performClick()
        waitFor { shown(hasContentDescription(en.themeSepia)) }
        assertEquals(ReadingTheme.WARM_SEPIA, prefs().readingTheme)
        // Draws only the top 20 pixel rows of the window and samples pixel (2, 2), which must be
        // the sepia background colour, so the theme reaches the window itself and not just one
        // card.
        val bar = rule.activity.window.decorView.let { v -> Bitmap.createBitmap(v.width, 20, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) } }
        assertEquals(SepiaBackground.toArgb(), bar.getPixel(2, 2))

        // The pager's picture carries the title; with data saver on no picture is requested.
        assertTrue(shown(hasContentDescription("[Server]", substring = true)))
        rule.onNodeWithContentDescription(en.dataSaverOff).performClick()
        waitFor { shown(hasContentDescription(en.dataSaverOn)) }
        assertTrue(prefs().dataSaverEnabled)
        // No wait is needed here because the waitFor above already saw data saver switched on.
        assertFalse(shown(hasContentDescription("[Server]", substring = true)))
    }

    @Test
    fun cardBookmarkIsStoredThenRemovedOnSecondTap() {
        val first = runBlocking { container.repository.getHomeFeed(AppLanguage.SI, "all").latest.first() }
        fun bookmarks() = runBlocking { container.repository.observeBookmarks().first() }.map { it.id }
        waitFor { shown(hasText(first.summaryShort)) }
        // Index 0 is the save button on the first card, which shows the first latest story; the
        // same index is tapped again below to undo it.
        rule.onAllNodesWithContentDescription(si.saveArticle)[0].performClick()
        // Polls observeBookmarks rather than the UI, so the check covers what the repository
        // actually stored.
        waitFor { bookmarks() == listOf(first.id) }
        rule.onAllNodesWithContentDescription(si.saveArticle)[0].performClick()
        waitFor { bookmarks().isEmpty() }
    }

    @Test
    fun shortsPagerShowsAndPagesArticles() {
        rule.onNodeWithText(si.navShorts).performClick()
        // The text containing '· n/' tracks the pager position, so it reads 1 on arrival and must
        // read 2 after one swipe.
        waitFor { shown(hasText("· 1/", substring = true)) && shown(hasText("[Server]", substring = true)) }
        // The first scrollable node is taken to be the vertical pager, and a swipe up moves it to
        // the next article.
        rule.onAllNodes(hasScrollAction())[0].performTouchInput { swipeUp() }
        waitFor { shown(hasText("· 2/", substring = true)) }
    }

    @Test
    fun olderAnswersThatComeLastLeaveTheNewerCategoryAndLanguage() {
        // Only three keys are held: Sinhala cricket articles, the English feed and English
        // articles with no category; every other request answers at once.
        val slow = SlowAnswers(container.repository, setOf("articles/SI/cricket", "feed/EN", "articles/EN/null"))
        // The view models are created under new keys on the activity, so they use the slow
        // repository while the screen's own view models stay untouched.
        val home = ViewModelProvider(rule.activity, HomeViewModel.factory(slow, container.preferencesDataStore))["home", HomeViewModel::class.java]
        val shorts = ViewModelProvider(rule.activity, ShortsViewModel.factory(slow, container.preferencesDataStore))["shorts", ShortsViewModel::class.java]
        // waitOnMain idles the main looper on each poll, which lets the view models' coroutines
        // resume.
        rule.waitOnMain { home.uiState.value.homeBundle != null && shorts.articles.value.isNotEmpty() }
        home.selectCategory(NewsCategory.CRICKET)
        // waiting reaches 1 once the cricket request is parked at the gate.
        rule.waitOnMain { slow.waiting.get() == 1 }
        home.selectCategory(NewsCategory.ALL)
        home.selectLanguage(AppLanguage.EN)
        // Selecting ALL in Sinhala asks for keys that are not held, while English adds feed/EN and
        // articles/EN/null, so 1 + 2 = 3 requests are parked.
        rule.waitOnMain { slow.waiting.get() == 3 }
        home.selectLanguage(AppLanguage.TA)
        // Tamil keys are not held, so these answers arrive first and become the newest state.
        rule.waitOnMain { home.uiState.value.homeBundle?.lang == AppLanguage.TA && !shorts.isLoading.value }
        // Snapshot of the state built from the newest requests, compared again after the older
        // requests finish.
        val shown = home.uiState.value to shorts.articles.value
        slow.release()
        // ended reaches 3 when every parked call has returned, so its late result has reached the
        // view models.
        rule.waitOnMain { slow.ended.get() == 3 }
        // Equal state means the late answers for the older category and language were discarded.
        assertEquals(shown, home.uiState.value to shorts.articles.value)
    }
}

/** With the API down and nothing cached, the Home tab shows the built-in fallback content. */
@RunWith(AndroidJUnit4::class)
class HomeFallbackTest {
    companion object {
        @JvmStatic @BeforeClass fun api() { StubApi.start() }
    }

    @get:Rule(order = 0) val defaults = DefaultPrefs()
    /**
     * Marks the stub server down before the activity launches and back up afterwards, so later
     * tests in the same process find it running.
     */
    @get:Rule(order = 1) val apiDown = object : ExternalResource() {
        override fun before() { StubApi.server.down = true }
        override fun after() { StubApi.server.down = false }
    }
    @get:Rule(order = 2) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun builtInContentWhenApiIsDown() {
        // A fresh FakeFlexLankaRepository yields the built-in content the app is expected to show
        // when the API fails.
        val fallback = runBlocking { FakeFlexLankaRepository().getHomeFeed(AppLanguage.SI, "all") }
        rule.waitUntil(15_000) { rule.onAllNodes(hasText(fallback.latest.first().title)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(stringsFor(AppLanguage.SI).offlineModeBanner).assertExists()
        // No server-marked text may appear, so nothing from the API or a cache reached the
        // fallback screen.
        assertTrue(rule.onAllNodes(hasText("[Server]", substring = true)).fetchSemanticsNodes().isEmpty())
    }
}
