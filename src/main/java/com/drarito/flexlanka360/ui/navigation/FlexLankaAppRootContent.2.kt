package com.drarito.flexlanka360.ui.navigation

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.localization.AppStrings

internal class FlexLankaAppRootContent(
    private val isInPictureInPicture: Boolean,
    private val deepLinkArticleId: String?,
    private val onDeepLinkConsumed: () -> Unit,
    private val localizedStrings: AppStrings,
    private val container: AppContainer,
    private val userPrefs: State<UserPreferences>,
    private val onVideoPlaybackActiveChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun invoke() {
        val navController = rememberNavController()
        // Held as state so every navigation recomposes this and recomputes the bottom bar
        // visibility.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Null until the graph has a destination, which hides the bottom bar.
        val currentDestination = navBackStackEntry?.destination
        // The bottom bar is shown only on a top-level tab and never in picture-in-picture mode.
        val showBottomBar = !isInPictureInPicture && bottomTabs.any { tab ->
            currentDestination?.hierarchy?.any { it.route == tab.route } == true
        }
        // Rebuilt only when the id, controller or callback changes, so the effect passed on is
        // stable between recompositions.
        val deepLinkEffect = remember(deepLinkArticleId, navController, onDeepLinkConsumed) {
            deepLinkEffect(deepLinkArticleId, navController, onDeepLinkConsumed)
        }

        // The article id is the only key, so a new id cancels any running effect and starts it
        // again, while recompositions with the same id leave it alone.
        LaunchedEffect(deepLinkArticleId, deepLinkEffect)

        Scaffold(
            bottomBar = {
                bottomBarContent(
                    showBottomBar = showBottomBar,
                    currentDestination = currentDestination,
                    navController = navController,
                    localizedStrings = localizedStrings
                )
            }
        ) { paddingValues ->
            mainContent(
                paddingValues = paddingValues,
                navController = navController,
                container = container,
                userPrefs = userPrefs,
                isInPictureInPicture = isInPictureInPicture,
                onVideoPlaybackActiveChanged = onVideoPlaybackActiveChanged
            )
        }
    }
}
