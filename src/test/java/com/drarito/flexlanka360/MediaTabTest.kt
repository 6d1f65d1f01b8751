/*
 * Opens the Media tab in English and checks the Media3 player, the photo galleries and
 * picture-in-picture that MainActivity shows. StubApi starts in the constructor, so every test
 * instance calls it, and DefaultPrefs resets the preferences before the activity rule launches.
 * The Before step sets English, taps the Media tab and waits for a known stub video title.
 * playerView walks the view tree for the PlayerView embedded in Compose, and playingUrl reads the
 * URI of its current item to tell which video is loaded.
 */
package com.drarito.flexlanka360

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.ui.localization.stringsFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Media tab through MainActivity: the stub's videos in the player, the galleries, picture-in-picture. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1400dp")
class MediaTabTest {
    init { StubApi.start() }

    @get:Rule(order = 0) val defaults = DefaultPrefs()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    private val en = stringsFor(AppLanguage.EN)

    @Before
    fun openMediaInEnglish() {
        // Written straight into the DataStore; the running activity is expected to pick up the
        // change so that English labels can be matched next.
        runBlocking { (rule.activity.application as FlexLankaApp).container.preferencesDataStore.setLanguage(AppLanguage.EN) }
        rule.onNode(hasText(en.navMedia) and isSelectable()).performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("[Server] Flood water in Matara town").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Depth-first search that returns the first PlayerView found, or null when none is attached.
     */
    private fun playerView(view: View = rule.activity.window.decorView): PlayerView? =
        view as? PlayerView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    private fun playingUrl(): String? = playerView()?.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun videosPlayInThePlayerAndGalleriesOpen() {
        // The first video is loaded into the player without any tap.
        assertEquals("https://img.newsapi.example/port.mp4", playingUrl())
        rule.onNodeWithText("[Server] Flood water in Matara town").performClick()
        // waitForIdle lets the click's recomposition and the player update finish before the URI
        // is read.
        rule.waitForIdle()
        assertEquals("https://img.newsapi.example/rain.mp4", playingUrl())

        rule.onNode(hasText(en.photoGalleries) and isSelectable()).performClick()
        rule.onNodeWithText("[Server] Pallekele chase in pictures").performClick()
        rule.onNodeWithText("Fans at Pallekele").assertExists()
    }

    @Test
    fun leavingDuringPlaybackEntersPictureInPicture() {
        // Picture-in-picture is checked only after playback has been requested, since leaving
        // while idle is a different case.
        rule.waitUntil(5_000) { playerView()?.player?.playWhenReady == true }
        rule.waitForIdle()
        // callActivityOnUserLeaving delivers the user-leaving callback, which is when the activity
        // is expected to enter picture-in-picture; it runs on the UI thread as activity callbacks
        // require.
        rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(rule.activity) }
        assertTrue(rule.activity.isInPictureInPictureMode)
    }
}
