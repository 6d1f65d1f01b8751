/*
 * Hosts the whole Compose UI and feeds it three pieces of activity-level state: the
 * picture-in-picture flag, a pending deep-link article id and whether a video is playing.
 * Preferences from the app container's data store pick theme, fonts and strings before the root
 * content is built. Deep links arrive with the launch intent and with later intents through
 * onNewIntent. The root content clears the id once it has handled it. Its playback callback
 * decides whether leaving the app enters picture-in-picture.
 */
package com.drarito.flexlanka360

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.localization.stringsFor
import com.drarito.flexlanka360.ui.navigation.FlexLankaAppRootContent
import com.drarito.flexlanka360.ui.theme.FlexLanka360Theme

class MainActivity : ComponentActivity() {
    /**
     * Compose state, so the UI recomposes when the system reports entering or leaving
     * picture-in-picture through the listener set in onCreate.
     */
    private var isInPictureInPicture by mutableStateOf(false)
    private var deepLinkArticleId by mutableStateOf<String?>(null)
    /**
     * A plain field rather than Compose state: only onUserLeaveHint reads it, so a change needs no
     * recomposition.
     */
    private var videoPlaybackActive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = (application as FlexLankaApp).container
        deepLinkArticleId = articleIdOf(intent)
        addOnPictureInPictureModeChangedListener { isInPictureInPicture = it.isInPictureInPictureMode }
        setContent {
            // Starts from a default UserPreferences until the data store emits, and collection
            // pauses while the lifecycle is below STARTED.
            val userPrefs = container.preferencesDataStore.preferencesFlow.collectAsStateWithLifecycle(UserPreferences())
            val prefs = userPrefs.value
            FlexLanka360Theme(prefs.readingTheme, prefs.useDynamicColor, prefs.useSerifFont) {
                val strings = stringsFor(prefs.language)
                CompositionLocalProvider(LocalStrings provides strings) {
                    // onDeepLinkConsumed sets the id back to null, so a later link to the same
                    // article is again a change of state.
                    FlexLankaAppRootContent(
                        isInPictureInPicture = isInPictureInPicture,
                        deepLinkArticleId = deepLinkArticleId,
                        onDeepLinkConsumed = { deepLinkArticleId = null },
                        localizedStrings = strings,
                        container = container,
                        userPrefs = userPrefs,
                        onVideoPlaybackActiveChanged = { videoPlaybackActive = it },
                    )()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The newer intent always replaces the pending id; an intent without a "url" extra clears
        // it to null.
        deepLinkArticleId = articleIdOf(intent)
    }

    // Leaving the app while a video plays continues it in picture-in-picture.
    @Suppress("DEPRECATION")
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (videoPlaybackActive) enterPictureInPictureMode()
    }

    // A notification tap carries the article's web address ("url"); its last path segment is the id.
    private fun articleIdOf(intent: Intent?): String? =
        intent?.getStringExtra("url")?.let { Uri.parse(it).lastPathSegment }
}
