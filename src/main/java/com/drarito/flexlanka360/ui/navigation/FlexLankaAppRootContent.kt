package com.drarito.flexlanka360.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences

@Composable
fun FlexLankaAppRootContent(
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
        // "home" must name one of the routes declared below, or the graph cannot be built.
        NavHost(navController = navController, startDestination = "home") {
            composable("home") {
                // userPrefs is passed as State, not its value, so a preference change recomposes
                // the route reading .value, not this whole NavHost.
                HomeRoute(container, navController, userPrefs)
            }
            composable("explore") {
                ExploreRoute(container, navController, userPrefs)
            }
            composable("shorts") {
                ShortsRoute(container, navController, userPrefs)
            }
            composable("media") {
                // Media gets the picture-in-picture flag and the playback callback instead of
                // navController.
                MediaRoute(container, isInPictureInPicture, onVideoPlaybackActiveChanged, userPrefs)
            }
            composable("saved") {
                SavedRoute(container, navController, userPrefs)
            }
            // The {articleId} placeholder must match the navArgument name. ArticleRoute receives
            // the back stack entry so it can read that argument.
            composable(
                "article/{articleId}",
                arguments = listOf(
                    navArgument("articleId") {
                        type = NavType.StringType
                    },
                ),
            ) { backStackEntry ->
                ArticleRoute(container, navController, userPrefs, backStackEntry)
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
