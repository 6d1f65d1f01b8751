/*
 * Connects the Home destination to HomeScreen. It gets a HomeViewModel built from the container's
 * repository and preferences store and reads the current preferences. It then hands the screen two
 * callbacks: one opens an article by id, the other switches to the Explore tab.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.screens.home.HomeScreen
import com.drarito.flexlanka360.ui.screens.home.HomeViewModel

@Composable
internal fun HomeRoute(
    container: AppContainer,
    navController: NavHostController,
    userPrefs: State<UserPreferences>,
    @Suppress("UNUSED_PARAMETER") parentEntry: NavBackStackEntry
) {
    // The factory runs only when the owner has no HomeViewModel yet; later recompositions get the
    // same instance.
    val viewModel: HomeViewModel = viewModel(
        factory = HomeViewModel.factory(container.repository, container.preferencesDataStore)
    )
    val preferences = userPrefs.value
    // Remembered per navController so HomeScreen gets a stable callback instead of a new lambda on
    // every recomposition.
    val onArticleClick = remember(navController) {
        { id: String -> navController.navigate(Routes.articleRoute(id)) }
    }
    // Switches to the Explore tab the way the bottom bar does, keeping each tab's saved state
    val onExploreClick = remember(navController) {
        {
            navController.navigate("explore") {
                popUpTo(navController.graph.findStartDestination().id) {
                    saveState = true
                }
                // If Explore is already on top, this reuses that entry rather than pushing a
                // duplicate.
                launchSingleTop = true
                restoreState = true
            }
        }
    }
    HomeScreen(
        viewModel = viewModel,
        userPrefs = preferences,
        onArticleClick = onArticleClick,
        onExploreClick = onExploreClick
    )
}
