/*
 * Renders the Explore screen's category picker inside a lazy list item: a bold title above a
 * horizontally scrolling row with one FilterChip per NewsCategory entry, in declaration order.
 * Reading state.value during composition means a new selectedCategory recomposes the row, so the
 * chips show the view model's current choice. A tap calls viewModel.selectCategory, and any change
 * in selection reaches the chips only through that state.
 */
package com.drarito.flexlanka360.ui.screens.explore

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.localization.AppStrings

@Composable
internal fun LazyItemScope.ExploreCategoriesContent(
    strings: AppStrings,
    viewModel: ExploreViewModel,
    state: State<ExploreUiState>,
    userPrefs: UserPreferences,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            strings.categoriesTitle,
            modifier = Modifier.padding(horizontal = 16.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        // horizontalScroll comes before padding, so the 16dp inset is part of the scrolled content
        // and the end chips keep it when scrolled to either side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A chip is selected only when its entry equals selectedCategory, so if
            // selectedCategory matches no entry, no chip is selected.
            NewsCategory.entries.forEach { cat ->
                val isSelected = state.value.selectedCategory == cat
                // Keyed on viewModel and cat, the same click lambda is kept across recompositions,
                // and a new one is made only when either key changes.
                val onClick = remember(viewModel, cat) {
                    { viewModel.selectCategory(cat) }
                }
                // CategoryChipLabel gets userPrefs as well as the category.
                FilterChip(
                    selected = isSelected,
                    onClick = onClick,
                    label = { CategoryChipLabel(cat = cat, userPrefs = userPrefs) },
                )
            }
        }
    }
}
