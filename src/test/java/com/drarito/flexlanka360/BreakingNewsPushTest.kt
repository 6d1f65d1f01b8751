/*
 * Robolectric test of the breaking-news path. It builds a Firebase notification message, passes it
 * to FlexLankaMessagingService, and checks the posted notification's channel, text and picture. It
 * then launches MainActivity from the notification's tap intent and waits for the article text
 * from the stub API. A second message arrives while the app runs, and its intent is delivered to
 * the same activity, which should show the next article.
 */
package com.drarito.flexlanka360

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.ui.localization.stringsFor
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AndroidJUnit4::class)
class BreakingNewsPushTest {
    companion object {
        /**
         * The stub API is started once, before any test in the class runs.
         */
        @BeforeClass @JvmStatic fun api() { StubApi.start() }
    }

    /**
     * The lower order makes DefaultPrefs the outer rule, so the defaults are in place before the
     * compose rule starts.
     */
    @get:Rule(order = 0) val defaults = DefaultPrefs()
    /**
     * The empty compose rule launches no activity; the test starts MainActivity itself, and the
     * rule then finds that activity's composition.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<FlexLankaApp>()

    /** Hands a notification message to the service as Firebase does; returns the posted notification. */
    private fun receive(title: String, body: String, url: String, image: File): Notification {
        // Title and body go in the notification keys; url and image_url are data entries, and the
        // image is given as a file URI.
        val message = RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to title, "gcm.n.body" to body, "url" to url, "image_url" to image.toURI().toString()))
        // The service is created and called directly on the test thread, so the notification has
        // been posted by the time this returns.
        Robolectric.buildService(FlexLankaMessagingService::class.java).create().get().onMessageReceived(message)
        // single fails if zero or several notifications carry this title, so each call in the test
        // uses a different title.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == title }
    }

    /**
     * Polls the semantics tree for up to 10 seconds for any node with exactly this text.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun messageBecomesANotificationWhoseTapOpensTheArticleInTheReader() {
        val image = File(app.cacheDir, "port.png")
        // A 40 by 20 PNG in the cache; the width check below shows that this file's bitmap was
        // attached.
        image.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val posted = receive("Breaking: port berth", "The first ship docked", "https://newsapi.example/articles/srv-port-si", image)
        assertEquals(NotificationHelper.CHANNEL_BREAKING_NEWS, posted.channelId)
        assertEquals("The first ship docked", posted.extras.getString(Notification.EXTRA_TEXT))
        @Suppress("DEPRECATION") val picture = posted.extras.get(Notification.EXTRA_PICTURE) as Bitmap
        assertEquals(40, picture.width)

        // The shadow exposes the intent the PendingIntent wraps, so the test can check its target
        // and launch it.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // setup drives the activity through create, start and resume, so it composes with the tap
        // intent.
        val activity = Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        // The reader (its typography control) shows the article from the news API.
        waitForText("[Server] කොළඹ වරායේ නව ගැඹුරු ජල නැංගුරම්පොළ විවෘත කෙරේ")
        // The description is looked up in the strings for AppLanguage.SI, the same language as the
        // article text above.
        compose.onNodeWithContentDescription(stringsFor(AppLanguage.SI).typographyControls).assertIsDisplayed()

        // A tap while the app runs opens that article in turn.
        // An image that does not load leaves the text style.
        val next = receive("Rivers rise", "Galle and Matara", "https://newsapi.example/articles/srv-rain-si", File(app.cacheDir, "none.png"))
        assertEquals("Galle and Matara", next.extras.getCharSequence(Notification.EXTRA_BIG_TEXT))
        // Delivered to the running activity as a new intent rather than a fresh launch.
        activity.newIntent(shadowOf(next.contentIntent).savedIntent)
        // The reader must now show the second article, from the second notification's url.
        waitForText("[Server] මෝසම් වැසි නිසා ගාල්ල, මාතර ගංගා ඉහළට")
    }
}
