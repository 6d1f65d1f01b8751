/*
 * Launches the app as a user would and records what the Home tab shows, mostly for inspection
 * rather than checking. It waits for a server story, asserts that the five bottom-bar labels exist
 * in Sinhala, then prints every text in the unmerged semantics tree and draws the whole window to
 * a PNG. Native graphics mode makes the drawn bitmap hold real pixels, and the qualifiers fix a
 * phone-sized screen.
 */
package com.drarito.flexlanka360

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.ui.localization.stringsFor
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the app launched through FlexLankaApp and MainActivity against the
 * stub news API; prints the texts the Home tab shows and writes target/home.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartAppTest {
    companion object {
        @JvmStatic @BeforeClass fun api() { StubApi.start() }
    }

    @get:Rule(order = 0) val defaults = DefaultPrefs()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun homeShowsApiStoriesAndBottomBar() {
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("[Server]", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        val s = stringsFor(AppLanguage.SI)
        listOf(s.navHome, s.navExplore, s.navShorts, s.navMedia, s.navSaved).forEach { rule.onNodeWithText(it).assertExists() }
        // Lets layout settle so that the text list and the screenshot reflect the final frame.
        rule.waitForIdle()

        // The unmerged tree lists each text separately, even where a parent merges its children's
        // semantics.
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("Home screen texts:\n" + texts.joinToString("\n") { "  $it" })

        val view = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        // The path is relative to the tests' working directory, and opening the stream fails if
        // the target folder does not exist.
        File("target/home.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
    }
}
