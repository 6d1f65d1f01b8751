/*
 * Shows the bottom navigation bar only when the caller asks for it, with one item per entry in a
 * fixed list of five tabs. BottomBarContent decides visibility and hosts the NavigationBar, and
 * BottomBarItems fills it from bottomTabs. Each item reads its label from the given strings on
 * every composition, marks itself selected from the current destination, and navigates to its
 * route when clicked.
 */
package com.drarito.flexlanka360.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.Bookmarks
import androidx.compose.material.icons.rounded.Explore
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.drarito.flexlanka360.ui.localization.AppStrings

@Composable
internal fun BottomBarContent(
    showBottomBar: Boolean,
    currentDestination: NavDestination?,
    navController: NavHostController,
    localizedStrings: AppStrings
) {
    // When showBottomBar is false nothing is emitted at all, so the bar takes no space on screen.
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

/** A bottom-bar tab: its route, its label in the current strings and its icon. */
internal class BottomTab(val route: String, val label: (AppStrings) -> String, val icon: ImageVector)

/**
 * The list order is the left-to-right order of the items, and each route string is what selection
 * compares against destination routes and what navigate is called with.
 */
internal val bottomTabs = listOf(
    BottomTab("home", AppStrings::navHome, Icons.Rounded.Home),
    BottomTab("explore", AppStrings::navExplore, Icons.Rounded.Explore),
    BottomTab("shorts", AppStrings::navShorts, Icons.Rounded.Bolt),
    BottomTab("media", AppStrings::navMedia, Icons.Rounded.PlayCircle),
    BottomTab("saved", AppStrings::navSaved, Icons.Rounded.Bookmarks),
)

@Composable
internal fun RowScope.BottomBarItems(
    currentDestination: NavDestination?,
    navController: NavHostController,
    localizedStrings: AppStrings
) {
    bottomTabs.forEach { tab ->
        val label = tab.label(localizedStrings)
        // The hierarchy check walks from the current destination up through its parent graphs, so
        // the tab still counts as selected while a nested destination under its route is shown; a
        // null destination yields false.
        NavigationBarItem(
            selected = currentDestination?.hierarchy?.any { it.route == tab.route } == true,
            onClick = {
                // Same tab switch as HomeRoute's Explore click: back to the start destination,
                // keeping and restoring each tab's state.
                navController.navigate(tab.route) {
                    // Popping to the start destination keeps the back stack at the start plus at
                    // most one tab, and saveState keeps the popped tab's state for the later
                    // restoreState.
                    popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                    // Tapping the tab that is already on top reuses that entry instead of stacking
                    // a second copy.
                    launchSingleTop = true
                    restoreState = true
                }
            },
            icon = { Icon(tab.icon, contentDescription = null) },
            label = { Text(label) },
        )
    }
}
