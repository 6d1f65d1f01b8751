/*
 * Shows a read-only category picker inside an exposed dropdown menu box. The text field displays
 * the current category in the user's language and anchors the menu, which lists the selectable
 * categories. The selection and the open flag are caller-owned MutableState, so the caller reads
 * the chosen category and drives expansion. Picking an item writes the selection and then closes
 * the menu.
 */
package com.drarito.flexlanka360.ui.screens.citizen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.UserPreferences

/**
 * The ExposedDropdownMenuBoxScope receiver supplies menuAnchor and ExposedDropdownMenu, so this
 * can only be called inside that box.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.CitizenReporterCategoryField(
    selectableCategories: List<NewsCategory>,
    userPrefs: UserPreferences,
    selectedCategory: MutableState<NewsCategory>,
    categoryMenuOpen: MutableState<Boolean>,
) {
    // onValueChange ignores input because the shown text changes only when the selection state
    // changes from a menu click.
    OutlinedTextField(
        value = selectedCategory.value.localizedName(userPrefs.language),
        onValueChange = {},
        modifier = Modifier
            .fillMaxWidth()
            .menuAnchor(MenuAnchorType.PrimaryNotEditable),
        enabled = false,
        readOnly = true,
        label = { Text("Category", style = MaterialTheme.typography.bodySmall) },
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = categoryMenuOpen.value)
        },
    )
    ExposedDropdownMenu(
        expanded = categoryMenuOpen.value,
        onDismissRequest = { categoryMenuOpen.value = false },
    ) {
        // An empty list opens a menu with no items, and the field still shows the current
        // selection even if it is not in the list.
        selectableCategories.forEach { cat ->
            DropdownMenuItem(
                text = { Text(cat.localizedName(userPrefs.language)) },
                onClick = {
                    selectedCategory.value = cat
                    categoryMenuOpen.value = false
                },
            )
        }
    }
}
