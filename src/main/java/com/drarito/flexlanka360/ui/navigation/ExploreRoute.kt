/*
 * Connects the Explore destination to ExploreScreen. It gets an ExploreViewModel built from the
 * container's repository and preferences store, reads the current preferences, and passes a
 * callback that opens an article by its id.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.screens.explore.ExploreScreen
import com.drarito.flexlanka360.ui.screens.explore.ExploreViewModel

@Composable
internal fun ExploreRoute(
    container: AppContainer,
    navController: NavHostController,
    userPrefs: State<UserPreferences>,
    @Suppress("UNUSED_PARAMETER") parentEntry: NavBackStackEntry
) {
    // The factory is used only when no instance exists yet for the current ViewModel owner, so
    // recomposition reuses the same view model.
    val viewModel: ExploreViewModel = viewModel(
        factory = ExploreViewModel.factory(container.repository, container.preferencesDataStore)
    )
    // Reading value here makes this route recompose whenever the preferences state changes.
    val preferences = userPrefs.value
    // Keyed on navController, this lambda keeps its identity across recompositions and is rebuilt
    // only if the controller changes.
    val onArticleClick = remember(navController) {
        { id: String -> navController.navigate(Routes.articleRoute(id)) }
    }
    ExploreScreen(
        viewModel = viewModel,
        userPrefs = preferences,
        onArticleClick = onArticleClick
    )
}
