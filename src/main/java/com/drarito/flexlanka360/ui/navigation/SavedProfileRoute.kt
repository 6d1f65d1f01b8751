/*
 * Creates the saved-profile view model from the container's repository and preference store. It
 * then renders that screen with the current preferences and three navigation callbacks, each of
 * which pushes a destination: an article, the citizen reporter screen or settings.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.screens.saved.SavedProfileScreen
import com.drarito.flexlanka360.ui.screens.saved.SavedProfileViewModel

@Composable
internal fun SavedProfileRoute(
    container: AppContainer,
    navController: NavHostController,
    userPrefs: State<UserPreferences>
) {
    val vm = viewModel<SavedProfileViewModel>(
        factory = SavedProfileViewModel.factory(
            repository = container.repository,
            prefsStore = container.preferencesDataStore
        )
    )
    // Reading the state here makes this route recompose whenever the preferences change.
    val preferences = userPrefs.value
    val onArticleClick: (String) -> Unit = remember(navController) { { id -> navController.navigate(Routes.articleRoute(id)) } }
    // These plain route strings must match a destination in the graph, or navigate throws
    // IllegalArgumentException.
    val onCitizenReporterClick: () -> Unit = remember(navController) { { navController.navigate("citizen_reporter") } }
    val onSettingsClick: () -> Unit = remember(navController) { { navController.navigate("settings") } }
    SavedProfileScreen(
        viewModel = vm,
        userPrefs = preferences,
        onOpenArticle = onArticleClick,
        onOpenCitizenReporter = onCitizenReporterClick,
        onOpenSettings = onSettingsClick
    )
}
