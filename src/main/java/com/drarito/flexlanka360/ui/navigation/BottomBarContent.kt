package com.drarito.flexlanka360.ui.navigation

import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.drarito.flexlanka360.ui.localization.AppStrings

@Composable
internal fun BottomBarContent(
    showBottomBar: Boolean,
    currentDestination: NavDestination?,
    navController: NavHostController,
    localizedStrings: AppStrings
) {
    // When showBottomBar is false nothing is emitted, so the bar takes no space instead of being
    // drawn empty.
    if (showBottomBar) {
        NavigationBar {
            BottomBarItems(
                currentDestination = currentDestination,
                navController = navController,
                localizedStrings = localizedStrings
            )
        }
    }
}
