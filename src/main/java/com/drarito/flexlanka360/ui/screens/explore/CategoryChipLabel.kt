/*
 * Shows a news category's name, translated into the language saved in the user's preferences, as a
 * plain Text for use as a chip label.
 */
package com.drarito.flexlanka360.ui.screens.explore

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.UserPreferences

/** Category chip label in the user's language. */
@Composable
internal fun CategoryChipLabel(cat: NewsCategory, userPrefs: UserPreferences) {
    Text(cat.localizedName(userPrefs.language))
}
