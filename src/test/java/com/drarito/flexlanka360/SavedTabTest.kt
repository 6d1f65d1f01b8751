/*
 * Exercises the Saved tab through MainActivity: bookmarks, the reading streak, email sign-in,
 * settings and the citizen report form. Each test instance starts the stub API and keeps its
 * handle, which lets tests take the API down or read the reports it received. Before each test the
 * current auth user is cleared by reflection and the language set to English, so English strings
 * can be matched. Tests seed data through the app container's repository, database or files, drive
 * the UI by text or content description, then check the DataStore, Firestore or the stub server's
 * records.
 */
package com.drarito.flexlanka360

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.data.local.ReadingHistoryEntity
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.BodyBlock
import com.drarito.flexlanka360.domain.model.ReadingTheme
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.localization.stringsFor
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

/** The Saved tab's jobs through MainActivity: bookmarks, streak, sign-in, settings, citizen reporter. */
@RunWith(AndroidJUnit4::class)
class SavedTabTest {
    /**
     * Kept as a field so tests can set server.down and read server.reports.
     */
    private val server = StubApi.start()

    @get:Rule(order = 0) val defaults = DefaultPrefs()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val container get() = (rule.activity.application as FlexLankaApp).container
    private val en = stringsFor(AppLanguage.EN)

    @Before
    fun englishAndSignedOut() {
        // The Auth stand-in keeps its user for the whole run; these jobs start signed out.
        FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }.set(FirebaseAuth.getInstance(), null)
        runBlocking { container.preferencesDataStore.setLanguage(AppLanguage.EN) }
    }

    private fun openSaved() {
        rule.onNode(hasText(en.navSaved) and isSelectable()).performClick()
        rule.waitForIdle()
    }

    /** Scrolls the Saved list to the row with [text], once that row has loaded. */
    private fun scrollTo(text: String) = rule.waitUntil(5_000) {
        // runCatching turns the failure raised while the row is not yet in the list into false, so
        // waitUntil keeps retrying instead of failing at once.
        runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun prefs() = runBlocking { container.preferencesDataStore.preferencesFlow.first() }

    @Test
    @Config(qualifiers = "h1400dp")
    fun bookmarksNewestFirstOpenOfflineAndRemove() {
        val repo = container.repository
        val older = runBlocking { repo.getArticleDetail("srv-rain-en", AppLanguage.EN) }
        val newer = runBlocking { repo.getArticleDetail("srv-cricket-en", AppLanguage.EN) }
        runBlocking {
            repo.toggleBookmarkSummary(older.summary, AppLanguage.EN)
            // The pause separates the two saves in time, so their newest-first order is
            // unambiguous.
            Thread.sleep(20)
            repo.toggleBookmarkSummary(newer.summary, AppLanguage.EN)
        }
        // From here on the API is down, so the list and the reader must come from what was stored
        // locally.
        server.down = true
        openSaved()
        // Scrolling to the older title makes sure both rows have loaded before their positions are
        // compared.
        scrollTo(older.summary.title)
        // A smaller top coordinate means higher on screen, so the newer bookmark must be listed
        // above the older one.
        val top = rule.onNodeWithText(newer.summary.title).fetchSemanticsNode().boundsInRoot.top
        assertTrue(top < rule.onNodeWithText(older.summary.title).fetchSemanticsNode().boundsInRoot.top)

        // Opened with the API down: the reader shows the saved copy's body.
        rule.onNodeWithText(newer.summary.title).performClick()
        // The first paragraph block of the fetched detail; finding it on screen shows that the
        // bookmark stored the body, not just the summary.
        val paragraph = (newer.bodyBlocks.first { it is BodyBlock.Paragraph } as BodyBlock.Paragraph).text
        waitForText(paragraph)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

        // The saved-article button is picked inside the newer title's card, so only that bookmark
        // is removed.
        rule.onNode(hasContentDescription(en.savedArticle) and hasAnyAncestor(hasText(newer.summary.title))).performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText(newer.summary.title).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText(older.summary.title).assertExists()
    }

    @Test
    fun streakCardShowsCurrentLongestAndTotal() {
        val dao = container.database.dao()
        // Days counted from the epoch, the unit passed as each history entry's day below.
        val today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
        runBlocking {
            // Today and yesterday (current 2), an older three-day run (longest 3), seven reads in all.
            for (daysAgo in listOf(0L, 0L, 1L, 6L, 7L, 8L, 8L)) {
                // nanoTime makes each id unique, so the two reads on the same day are stored as
                // separate rows rather than upserted onto one.
                dao.upsertReadingHistory(ReadingHistoryEntity("a$daysAgo-${System.nanoTime()}", "t", "c", today - daysAgo, 0))
            }
        }
        openSaved()
        // Reads the texts of every child of the streak title's parent, in order, which together
        // form the card.
        fun card() = rule.onNodeWithText(en.dailyStreak).fetchSemanticsNode().parent!!.children
            .map { it.config[SemanticsProperties.Text].joinToString() }
        // Duplicate days count toward the total of 7 but only once toward a run.
        val expected = listOf(en.dailyStreak, "2", en.streakDays, "3", "Longest", "7", en.totalStories)
        // The card shows zeros until Room's first emission reaches it.
        runCatching { rule.waitUntil(5_000) { card() == expected } }
        assertEquals(expected, card())
    }

    @Test
    fun signInShowsTheEmailAndABlankPasswordTheError() {
        openSaved()
        // The sign-in button sits further down the list and must be scrolled into view first.
        scrollTo("Sign In")
        rule.onNodeWithText("Sign In").performClick()
        rule.onNodeWithText("Email").performTextInput("reader@example.lk")
        // The dialog's confirm button shares its label with the button that opened it; the dialog
        // ancestor tells them apart.
        val confirm = rule.onNode(hasText("Sign In") and hasAnyAncestor(isDialog()))
        // This first attempt has no password, so the error must show and the dialog must stay
        // open.
        confirm.performClick()
        rule.waitForIdle()
        rule.onNodeWithText("The password is invalid", substring = true).assertExists()

        rule.onNodeWithText("Password").performTextInput("secret")
        confirm.performClick()
        // The email appearing on the Saved tab confirms that the sign-in reached the screen.
        waitForText("reader@example.lk")
        rule.onNode(isDialog()).assertDoesNotExist()
        val uid = FirebaseAuthManager.getCurrentUser()!!.uid
        var profile: Map<String, Any?>? = null
        // Reads the profile written at sign-in; waitForIdle below lets the callback run before
        // profile is checked.
        FirestoreManager.getUserProfile(uid) { profile = it.getOrNull() }
        rule.waitForIdle()
        assertEquals("reader@example.lk", profile?.get("email"))
    }

    @Test
    fun eachSettingIsStoredAndMirroredWhenSignedIn() {
        // Signed in before the tab opens, so setting changes are mirrored to Firestore for this
        // uid; the sign-in result is ignored.
        FirebaseAuthManager.signInWithEmail("settings@example.lk", "secret") {}
        openSaved()
        rule.onNodeWithContentDescription(en.notificationSettings).performClick()
        rule.waitForIdle()
        // Each switch follows its label in the row; the next tap waits until the screen shows it on.
        fun switch(label: String) {
            // Scrolls to the label and takes its semantics node to find the row it belongs to.
            val text = rule.onNodeWithText(label, substring = true).performScrollTo().fetchSemanticsNode()
            val row = text.parent!!.children
            // Takes the sibling right after the label, and matching it by semantics id targets
            // exactly that node even when other switches look the same.
            val switchId = row[row.indexOfFirst { it.id == text.id } + 1].id
            val node = rule.onNode(SemanticsMatcher("switch of $label") { it.id == switchId }).performClick()
            rule.waitUntil(5_000) { node.fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == ToggleableState.On }
        }

        // Polls the stored preferences until check passes, failing after 5 seconds.
        fun stored(check: (UserPreferences) -> Boolean) = rule.waitUntil(5_000) { check(prefs()) }

        // Switching to Tamil and back proves both taps are stored, and leaves English labels for
        // the rest of the test.
        rule.onNodeWithText(AppLanguage.TA.pillLabel).performClick()
        stored { it.language == AppLanguage.TA }
        rule.onNodeWithText(AppLanguage.EN.pillLabel).performClick()
        stored { it.language == AppLanguage.EN }
        rule.onNodeWithText(en.themeSepia).performClick()
        stored { it.readingTheme == ReadingTheme.WARM_SEPIA }
        switch("Dynamic Color")
        stored { it.useDynamicColor }
        switch(en.dataSaverOn)
        stored { it.dataSaverEnabled }
        switch("Politics")
        stored { it.notifications.politics }
        // The trailing ' (' narrows the match to the quiet hours row label, which continues with a
        // bracket.
        switch("${en.quietHours} (")
        stored { it.notifications.quietHoursEnabled }
        // Tapping the 11:00 PM option must store a quiet window from hour 23 to hour 7.
        rule.onNodeWithText("11:00 PM", substring = true).performScrollTo().performClick()
        stored { it.notifications.quietStartHour == 23 && it.notifications.quietEndHour == 7 }

        var cloud: Map<String, Any?>? = null
        // The cloud copy uses snake_case keys with a notif_ prefix, unlike the local preference
        // fields.
        FirestoreManager.getPreferences(FirebaseAuthManager.getCurrentUser()!!.uid) { cloud = it.getOrNull() }
        rule.waitForIdle()
        assertEquals(true, cloud?.get("notif_politics"))
        assertEquals(true, cloud?.get("quiet_hours_enabled"))
    }

    @Test
    fun citizenReportWithPhotoReachesTheApiAndShowsItsReceipt() {
        // The file sits in the cache directory's shared_cards folder so that FileProvider can give
        // it a content URI.
        val photo = File(rule.activity.cacheDir, "shared_cards/street.png").apply { parentFile!!.mkdirs() }
        // An 8 by 8 PNG whose byte length is compared below with what the server received.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        openSaved()
        scrollTo(en.submitTip)
        rule.onNodeWithText(en.submitTip).performClick()
        rule.onNodeWithText("Name").performTextInput("Nimal Perera")
        rule.onNodeWithText("Phone").performTextInput("0771234567")
        rule.onNodeWithText("District").performScrollTo().performClick()
        rule.onNodeWithText("Galle").performScrollTo().performClick()
        rule.onNodeWithText("Category").performScrollTo().performClick()
        rule.onNodeWithText("Weather").performScrollTo().performClick()
        rule.onNodeWithText("Story").performTextInput("Water covers the main road.")
        // Without a headline the API refuses the report: the error shows, and no report id.
        rule.onNodeWithText(en.submitTip).performScrollTo().performClick()
        waitForText("was not sent", substring = true)
        rule.onNodeWithText("Report ID", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Headline").performScrollTo().performTextInput("Road flooded at Galle")

        // The system photo picker answers with the picked image's content URI.
        rule.onNodeWithText("Attach Photo").performScrollTo().performClick()
        val shadow = shadowOf(rule.activity)
        // The tap launched the picker for a result; Robolectric records that request instead of
        // starting another activity.
        val picker = shadow.nextStartedActivityForResult
        val uri = FileProvider.getUriForFile(rule.activity, "com.drarito.flexlanka360.fileprovider", photo)
        // Returns RESULT_OK with the photo's content URI to the activity on the UI thread, as the
        // picker would.
        rule.runOnUiThread { shadow.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        // The file name appearing shows that the form resolved the picked URI.
        waitForText("street.png")

        rule.onNodeWithText(en.submitTip).performScrollTo().performClick()
        waitForText("Report ID", substring = true)
        // The last report the stub API received is the one just sent.
        val taken = server.reports.last()
        rule.onNodeWithText("Report ID: ${taken["report_uuid"]}").assertExists()
        rule.onNodeWithText("Status: pending_review").assertExists()
        // The server records the file name and its byte size, which ties the upload to the photo
        // written above.
        assertEquals("street.png (${photo.length()} bytes)", taken["media_file"])
        // Category arrives as the lower-case weather although the picker showed Weather.
        assertEquals(listOf("Galle", "weather", "Road flooded at Galle"), listOf(taken["district"], taken["category"], taken["headline"]))
    }
}
