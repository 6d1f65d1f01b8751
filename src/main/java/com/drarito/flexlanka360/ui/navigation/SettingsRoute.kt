/*
 * Shows the settings screen, backed by a saved-profile view model built from the repository and
 * the preferences data store, with the current preferences and a back action that pops the stack.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.screens.saved.SavedProfileViewModel
import com.drarito.flexlanka360.ui.screens.saved.SettingsScreen

@Composable
fun SettingsRoute(
    container: AppContainer,
    navController: NavHostController,
    userPrefs: State<UserPreferences>,
) {
    // Scoped to this destination's back stack entry, so this destination keeps its own instance,
    // made by the factory only on first composition.
    val vm = viewModel<SavedProfileViewModel>(
        factory = SavedProfileViewModel.factory(container.repository, container.preferencesDataStore),
    )
    // Reading the state's value here makes the route recompose whenever the preferences change.
    val preferences: UserPreferences = userPrefs.value
    // Remembered per controller so the screen gets a stable callback; Unit hides popBackStack's
    // Boolean result.
    val onBack = remember(navController) { {
        navController.popBackStack()
        Unit
    }}
    SettingsScreen(
        vm,
        preferences,
        onBack,
    )
}
