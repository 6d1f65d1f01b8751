/*
 * Builds the media view model from the container's repository and preference store, then renders
 * the media screen. The picture-in-picture flag is passed through, and playback changes are
 * reported upward through the callback.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.viewmodel.compose.viewModel

import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.screens.media.MediaScreen
import com.drarito.flexlanka360.ui.screens.media.MediaViewModel

@Composable
internal fun MediaRoute(
    container: AppContainer,
    isInPictureInPicture: Boolean,
    onVideoPlaybackActiveChanged: (Boolean) -> Unit,
    userPrefs: State<UserPreferences>
) {
    // With no key, the same instance is reused within this view model store owner, and the factory
    // runs only on first creation.
    val vm = viewModel<MediaViewModel>( 
        factory = MediaViewModel.factory(
            repository = container.repository,
            prefsStore = container.preferencesDataStore
        )
    )
    MediaScreen(
        viewModel = vm,
        preferences = userPrefs.value,
        isInPictureInPicture = isInPictureInPicture,
        onVideoPlaybackActiveChanged = onVideoPlaybackActiveChanged
    )
}
