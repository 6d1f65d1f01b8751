/*
 * Drives the Explore tab of the running MainActivity, with Sinhala labels and Sinhala server
 * titles, and checks that search and category filters change which stories are shown. A second
 * test wraps the repository in SlowAnswers so it can hold one category answer back, and checks
 * that the older answer, arriving after a newer one, does not replace the newer results. Both
 * tests poll the UI or the ViewModel state until it matches, because the results arrive
 * asynchronously.
 */
package com.drarito.flexlanka360.ui.screens.explore

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.DefaultPrefs
import com.drarito.flexlanka360.FlexLankaApp
import com.drarito.flexlanka360.MainActivity
import com.drarito.flexlanka360.SlowAnswers
import com.drarito.flexlanka360.waitOnMain
import com.drarito.flexlanka360.StubApi
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.ui.localization.stringsFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Explore tab, reached through MainActivity's bottom bar, against the news API stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class ExploreScreenTest {
    companion object {
        @JvmStatic @BeforeClass fun pointAppAtStub() { StubApi.start() }
        /**
         * Sinhala titles of three server stories, used to check both that a story is shown and
         * that it is absent.
         */
        const val PORT = "[Server] කොළඹ වරායේ නව ගැඹුරු ජල නැංගුරම්පොළ විවෘත කෙරේ"
        const val RAIN = "[Server] මෝසම් වැසි නිසා ගාල්ල, මාතර ගංගා ඉහළට"
        const val CRICKET = "[Server] පල්ලෙකැලේ ලකුණු 271 ජයගෙන ශ්‍රී ලංකාව තරගාවලිය සම කරයි"
    }

    /**
     * Order 0 applies the preferences before the order-1 rule launches MainActivity.
     */
    @get:Rule(order = 0) val defaults = DefaultPrefs()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 10 seconds until every `shown` text has a node and no `hidden` text has one;
     * on timeout waitUntil throws, which fails the test.
     */
    private fun shown(shown: List<String>, hidden: List<String>) = rule.waitUntil(10_000) {
        shown.all { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } &&
            hidden.all { rule.onAllNodesWithText(it).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun searchAndFiltersShowTheMatchingStories() {
        rule.onNodeWithText(stringsFor(AppLanguage.SI).navExplore).performClick()
        shown(listOf(PORT, RAIN, CRICKET), emptyList())
        // The search field is found as the only node that accepts set-text.
        rule.onNode(hasSetTextAction()).performTextInput("කොළඹ")
        shown(listOf(PORT), listOf(RAIN, CRICKET))
        rule.onNode(hasSetTextAction()).performTextClearance()
        shown(listOf(PORT, RAIN, CRICKET), emptyList())
        // The category chip is found by the category's Sinhala name.
        rule.onNodeWithText(NewsCategory.CRICKET.siName).performClick()
        shown(listOf(CRICKET), listOf(PORT, RAIN))
    }

    @Test
    fun anOlderCategoryAnswerThatComesLastLeavesTheNewerResults() {
        val container = (rule.activity.application as FlexLankaApp).container
        val slow = SlowAnswers(container.repository, setOf("articles/SI/cricket"))
        // The key "slow" gives a ViewModel separate from the screen's own, built over the wrapped
        // repository.
        val vm = ViewModelProvider(rule.activity, ExploreViewModel.factory(slow, container.preferencesDataStore))["slow", ExploreViewModel::class.java]
        rule.waitOnMain { vm.uiState.value.results.isNotEmpty() }
        vm.selectCategory(NewsCategory.CRICKET)
        // The cricket request is now held by SlowAnswers.
        rule.waitOnMain { slow.waiting.get() == 1 }
        vm.selectCategory(NewsCategory.ALL)
        // The newer ALL selection finishes while the cricket answer is still held.
        rule.waitOnMain { !vm.uiState.value.isLoading }
        val shown = vm.uiState.value.results
        slow.release()
        rule.waitOnMain { slow.ended.get() == 1 }
        // After the held cricket answer has ended, the results must still be those of ALL.
        assertEquals(shown, vm.uiState.value.results)
    }
}
