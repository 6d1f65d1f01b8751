/*
 * Tests the article reader, opened before each test by tapping a Sinhala server story in Explore,
 * through the running MainActivity. The tests check the title, TL;DR and body, reading history,
 * switching language, typography settings applied to the text layout, text-to-speech through
 * Robolectric's shadow, poll voting, related stories, bookmarks and the share intent. Two tests
 * build their own ArticleReaderViewModel over SlowAnswers so that one load can be held back and
 * answered after a swipe.
 */
package com.drarito.flexlanka360.ui.screens.reader

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.FlexLankaApp
import com.drarito.flexlanka360.DefaultPrefs
import com.drarito.flexlanka360.MainActivity
import com.drarito.flexlanka360.SlowAnswers
import com.drarito.flexlanka360.waitOnMain
import com.drarito.flexlanka360.StubApi
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.ui.localization.stringsFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

/** The reader, opened from an Explore result through MainActivity's navigation, against the news API stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ArticleReaderScreenTest {
    companion object {
        @JvmStatic @BeforeClass fun pointAppAtStub() { StubApi.start() }
        /**
         * Title and first body paragraph of the Sinhala port story, srv-port-si.
         */
        const val TITLE = "[Server] කොළඹ වරායේ නව ගැඹුරු ජල නැංගුරම්පොළ විවෘත කෙරේ"
        const val BODY = "නැගෙනහිර බහාලුම් පර්යන්තයේ නව නැංගුරම්පොළට බදාදා පළමු නෞකාව පැමිණියේය."
    }

    @get:Rule(order = 0) val defaults = DefaultPrefs()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val si = stringsFor(AppLanguage.SI)
    /**
     * A getter reads rule.activity at each use, because the activity does not exist yet while the
     * test object is being built.
     */
    private val container get() = (rule.activity.application as FlexLankaApp).container

    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The inner article list is the scrollable node that has a scrollable ancestor, the pager; the
     * first one found is used.
     */
    private fun scrollTo(text: String) {
        // The article's list, inside the pager
        rule.onAllNodes(hasScrollToIndexAction() and hasAnyAncestor(hasScrollToIndexAction()))[0]
            .performScrollToNode(hasText(text, substring = true))
    }

    @Before
    fun openStoryFromExplore() {
        rule.onNodeWithText(si.navExplore).performClick()
        waitFor(TITLE)
        rule.onNodeWithText(TITLE).performClick()
        // Waiting for the body makes sure the detail has loaded before any test starts.
        waitFor(BODY)
    }

    @Test
    fun showsTitleTldrAndBodyAndRecordsTheRead() {
        rule.onNodeWithText(TITLE).assertExists()
        rule.onNodeWithText(si.aiTldrTitle).assertExists()
        rule.onNodeWithText("නව නැංගුරම්පොළ විවෘත විය").assertExists()
        // The read is recorded after the screen opens, so the test waits for the total, which is 1
        // after only this story.
        rule.waitUntil(5_000) { runBlocking { container.repository.observeReadingStreak().first().totalArticlesRead } == 1 }
    }

    @Test
    fun inEnglishOpeningAStoryRecordsOnlyItAndSwipingRecordsTheNext() {
        // Reads the recorded ids straight from the reading_history table, not through the
        // repository.
        fun readIds() = container.database.openHelper.readableDatabase.query("SELECT articleId FROM reading_history")
            .use { buildSet { while (it.moveToNext()) add(it.getString(0)) } }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Goes back to Explore and switches to English, so Explore reloads English server stories.
        runBlocking { container.preferencesDataStore.setLanguage(AppLanguage.EN) }
        val rain = "[Server] Southern rivers rise as monsoon rain lashes Galle and Matara"
        waitFor(rain)
        rule.onNodeWithText(rain).performClick()
        waitFor("Heavy rain overnight")
        // The pager settles on the next story of the English feed; the Sinhala story read before stays.
        val pager = rule.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasScrollToIndexAction()))
        // The scroll is retried until the pager has its second page.
        rule.waitUntil(5_000) { runCatching { pager.performScrollToIndex(1) }.isSuccess }
        rule.waitUntil(5_000) { "srv-port-en" in readIds() }
        // Exactly three ids: the Sinhala story from setup, the English story opened, and the next
        // page reached by swiping, with no neighbouring page recorded just for being loaded.
        assertEquals(setOf("srv-port-si", "srv-rain-en", "srv-port-en"), readIds())
    }

    @Test
    fun aLoadThatReturnsAfterASwipeKeepsToItsStoryAndBookmarksAreKnownUncollected() {
        val slow = SlowAnswers(container.repository, setOf("detail/srv-port-si"))
        // Opens srv-port-si while its detail answer is held by SlowAnswers.
        val vm = ViewModelProvider(rule.activity, ArticleReaderViewModel.factory("srv-port-si", slow, container.preferencesDataStore))["slow", ArticleReaderViewModel::class.java]
        rule.waitOnMain { slow.waiting.get() == 1 }
        // The page settles on another story before the first load has answered.
        vm.onPageSettled("srv-rain-si")
        // Entries are keyed "<id>_<lang>".
        rule.waitOnMain { "srv-rain-si_si" in vm.uiState.value.articlesById }
        slow.release()
        rule.waitOnMain { "srv-port-si_si" in vm.uiState.value.articlesById }
        val rain = vm.uiState.value.articlesById.getValue("srv-rain-si_si")
        // The late port answer did not overwrite the rain entry.
        assertEquals("srv-rain-si", rain.summary.id)
        vm.toggleBookmark(rain)
        // isArticleBookmarked is polled directly, with nothing in the UI collecting the
        // ViewModel's flows.
        rule.waitOnMain { vm.isArticleBookmarked("srv-rain-si") }
    }

    @Test
    fun switchingLanguageLoadsTheTranslation() {
        rule.onNodeWithText(AppLanguage.EN.pillLabel).performClick()
        // The English title and body replace the Sinhala ones in the same reader.
        waitFor("[Server] Colombo port opens a new deep-water berth")
        rule.onNodeWithText("The largest ships can now call at Colombo.").assertExists()
    }

    @Test
    fun typographyControlsAreStoredAndApplied() {
        rule.onNodeWithContentDescription(si.typographyControls).performClick()
        // Sets the first slider found, the font scale, to 1.3.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1.3f) }
        // The serif switch is taken to be the panel's only toggleable node.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText(si.themeSepia).performClick()
        // Waits until all three settings are stored in preferences.
        rule.waitUntil(5_000) {
            val p = runBlocking { container.preferencesDataStore.preferencesFlow.first() }
            p.fontScale == 1.3f && p.useSerifFont && p.readingTheme == ReadingTheme.WARM_SEPIA
        }
        rule.onNodeWithContentDescription(si.typographyControls).performClick()
        scrollTo(BODY)
        val layout = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(BODY).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        // The expected size takes 17 as the body's base size, so 17 x 1.3 = 22.1.
        assertEquals(17f * 1.3f, layout[0].layoutInput.style.fontSize.value, 0.01f)
        assertEquals(FontFamily.Serif, layout[0].layoutInput.style.fontFamily)
    }

    @Test
    fun listenSpeaksTitleAndParagraphs() {
        rule.onNodeWithContentDescription(si.audioTts).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The shadow does not call the init listener by itself, so the test reports success for it
        // and the speech starts.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        // The spoken text is the title, then ". ", then the paragraph with a trailing space.
        assertEquals("$TITLE. $BODY ", tts.lastSpokenText)
    }

    @Test
    fun pollVoteShowsTheNewResults() {
        scrollTo("ඔව්")
        rule.onNodeWithText("75%").assertExists()
        rule.onNodeWithText("ඔව්").performClick()
        // The server adds this vote to the 12 already counted, making 13; the option goes from 9
        // of 12 = 75% to 10 of 13 = 76.9%, which rounds to 77%.
        waitFor("${si.totalVotes}: 13")
        rule.onNodeWithText("77%").assertExists()
    }

    @Test
    fun relatedStoryOpensAnotherReader() {
        val related = "[Server] මෝසම් වැසි නිසා ගාල්ල, මාතර ගංගා ඉහළට"
        scrollTo(related)
        rule.onNodeWithText(related).performClick()
        waitFor("රාත්‍රියේ තද වැසි නිසා ජින් සහ නිල්වලා ගංගා අනතුරු මට්ටම ඉක්මවා ඇත.")
    }

    @Test
    fun bookmarkToggles() {
        val saved = { runBlocking { container.repository.observeIsBookmarked("srv-port-si").first() } }
        rule.onNodeWithContentDescription(si.saveArticle).performClick()
        // Both the stored bookmark and the icon's new description must change before the second
        // tap.
        rule.waitUntil(5_000) { saved() && rule.onAllNodesWithContentDescription(si.savedArticle).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(si.savedArticle).performClick()
        rule.waitUntil(5_000) { !saved() && rule.onAllNodesWithContentDescription(si.saveArticle).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun shareOpensTheShareSheetWithTheCard() {
        rule.onNodeWithContentDescription(si.shareAsCard).performClick()
        val activity = shadowOf(rule.activity)
        // The card's image load resumes on the main thread, which only an idle main looper runs.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); activity.peekNextStartedActivity() != null }
        val chooser = activity.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent that carries the PNG.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION") val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("image/png", send.type)
        assertEquals("com.drarito.flexlanka360.fileprovider", uri.authority)
        // The shared URI's last segment names a non-empty file in the cache's shared_cards folder.
        assertTrue(File(File(rule.activity.cacheDir, "shared_cards"), uri.lastPathSegment!!).length() > 0)
    }
}
