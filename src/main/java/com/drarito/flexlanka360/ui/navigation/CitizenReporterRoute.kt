/*
 * Shows the citizen reporter screen with a view model built from the app repository, the current
 * user preferences, and a back action that pops the navigation stack.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.drarito.flexlanka360.AppContainer
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.screens.citizen.CitizenReporterScreen
import com.drarito.flexlanka360.ui.screens.citizen.CitizenReporterViewModel

@Composable
fun CitizenReporterRoute(
    container: AppContainer,
    navController: NavHostController,
    userPrefs: State<UserPreferences>,
) {
    // The view model is kept for as long as this destination's back stack entry, so the factory
    // runs only the first time the entry is composed.
    val vm = viewModel<CitizenReporterViewModel>(
        factory = CitizenReporterViewModel.factory(container.repository),
    )
    val preferences: UserPreferences = userPrefs.value
    // Keyed on the controller, the same lambda is reused across recompositions; the trailing Unit
    // discards popBackStack's Boolean result.
    val onBack = remember(navController) { {
        navController.popBackStack()
        Unit
    }}
    CitizenReporterScreen(
        vm,
        preferences,
        onBack,
    )
}
