/*
 * Builds the app's root UI: one navigation controller drives both a Scaffold bottom bar and a
 * NavHost that maps route strings to screen routes. Navigation changes recompose the root, which
 * decides whether the bottom bar is shown. A launched effect turns an incoming article id into
 * navigation to the reader once the graph exists, then reports the id consumed. The container,
 * preference state, picture-in-picture flag and playback callback are passed down to the
 * individual routes.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.localization.AppStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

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
        // The same controller goes to the bottom bar and to the NavHost, so tab taps and screen
        // navigation act on one back stack.
        val navController = rememberNavController()
        // Read as state, so every navigation recomposes this function and recomputes the current
        // destination and bottom-bar visibility.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentDestination = navBackStackEntry?.destination
        // The bottom bar is shown only on a top-level tab and never in picture-in-picture mode.
        val showBottomBar = !isInPictureInPicture && bottomTabs.any { tab ->
            currentDestination?.hierarchy?.any { it.route == tab.route } == true
        }
        // A new effect block is built only when the id, the controller or the callback changes.
        val deepLinkEffect = remember(deepLinkArticleId, navController, onDeepLinkConsumed) {
            deepLinkEffect(deepLinkArticleId, navController, onDeepLinkConsumed)
        }

        // Keyed only on the article id, the effect starts again whenever a different id arrives; a
        // null or blank id makes it do nothing.
        LaunchedEffect(deepLinkArticleId, deepLinkEffect)

        // The bar composable always gets the flag and handles hiding itself; the padding from the
        // Scaffold keeps page content clear of the bar.
        Scaffold(
            bottomBar = {
                BottomBarContent(
                    showBottomBar = showBottomBar,
                    currentDestination = currentDestination,
                    navController = navController,
                    localizedStrings = localizedStrings
                )
            }
        ) { paddingValues ->
            mainContent(
                innerPadding = paddingValues,
                navController = navController,
                container = container,
                userPrefs = userPrefs,
                isInPictureInPicture = isInPictureInPicture,
                onVideoPlaybackActiveChanged = onVideoPlaybackActiveChanged
            )
        }
    }
}

@Composable
private fun mainContent(
    innerPadding: PaddingValues,
    navController: NavHostController,
    container: AppContainer,
    userPrefs: State<UserPreferences>,
    isInPictureInPicture: Boolean,
    onVideoPlaybackActiveChanged: (Boolean) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
    ) {
        // Route strings here must match the strings the app navigates with; "home" is the first
        // entry on the back stack.
        NavHost(navController = navController, startDestination = "home") {
            composable("home") {
                HomeRoute(container, navController, userPrefs, it)
            }
            composable("explore") {
                ExploreRoute(container, navController, userPrefs, it)
            }
            composable("shorts") {
                ShortsRoute(container, navController, userPrefs, it)
            }
            composable("media") {
                // The media route gets no controller; it receives the picture-in-picture flag and
                // reports playback activity through the callback.
                MediaRoute(container, isInPictureInPicture, onVideoPlaybackActiveChanged, userPrefs)
            }
            composable("saved") {
                SavedProfileRoute(container, navController, userPrefs)
            }
            // The {articleId} placeholder must match the navArgument name. ArticleReaderRoute receives
            // the back stack entry so it can read that argument.
            composable(
                "article/{articleId}",
                arguments = listOf(
                    navArgument("articleId") {
                        // The path segment is passed through unchanged as text, so for example
                        // "article/42" gives articleId "42".
                        type = NavType.StringType
                    },
                ),
            ) { backStackEntry ->
                ArticleReaderRoute(backStackEntry, container, navController, userPrefs)
            }
            composable("citizen_reporter") {
                CitizenReporterRoute(container, navController, userPrefs)
            }
            composable("settings") {
                SettingsRoute(container, navController, userPrefs)
            }
        }
    }
}

/** Opens the reader for a deep-linked article id (e.g. from a notification tap), then reports it consumed. */
private fun deepLinkEffect(
    articleId: String?,
    navController: NavHostController,
    onDeepLinkConsumed: () -> Unit
): suspend CoroutineScope.() -> Unit = {
    if (!articleId.isNullOrBlank()) {
        // The NavHost sets the graph when the Scaffold's content is composed, which may come after
        // this effect starts; its first back stack entry shows the graph is there.
        navController.currentBackStackEntryFlow.first()
        // The reader is pushed on top of the current entry, so going back returns to the screen
        // that was showing, "home" on a fresh start.
        navController.navigate(Routes.articleRoute(articleId))
        // Called only after navigate has been issued, and never for a null or blank id.
        onDeepLinkConsumed()
    }
}
