/*
 * Draws two horizontally scrolling rows of filter chips, one for news categories and one for
 * provinces, each chip with a two-line bilingual label. A category chip is highlighted when it
 * equals the UI state's selected category, while a province chip is highlighted by comparison with
 * the user preferences instead. Clicks only call the view model's select methods, so the highlight
 * changes only once the state or preferences passed in change and this function recomposes. The
 * label text and fonts follow the preferences' language setting.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.AppLanguage
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.SriLankaProvince
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.theme.EmojiFlags
import com.drarito.flexlanka360.ui.theme.SinhalaHeadlineFont
import com.drarito.flexlanka360.ui.theme.SyneHeadlineFont

/** Horizontally scrolling rows of category and province filter chips. */
@Composable
internal fun HomeFilterRows(
    viewModel: HomeViewModel,
    state: State<HomeUiState>,
    userPrefs: UserPreferences,
) {
    // Stacks the category row above the province row, 6dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Padding comes after horizontalScroll, so the 16dp side inset belongs to the scrolled
        // content and scrolls away with the chips.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // One chip per category in enum declaration order; reading state.value here makes the
            // row recompose when the selected category changes.
            NewsCategory.entries.forEach { cat ->
                val selected = state.value.selectedCategory == cat
                // The click does not toggle anything locally; it asks the view model to select the
                // category, and the highlight follows the new state.
                FilterChip(
                    selected = selected,
                    onClick  = { viewModel.selectCategory(cat) },
                    label    = {
                        val inSi = userPrefs.language == AppLanguage.SI
                        val title = if (inSi) cat.siName else cat.enName
                        val subFlag = if (cat == NewsCategory.ALL)
                            (if (inSi) "නවතම" else "Latest")
                        else
                            cat.emoji
                        Column(
                            modifier = Modifier.padding(vertical = 2.dp),
                            verticalArrangement = Arrangement.spacedBy(2.dp),
                        ) {
                            // The title is the category name in the active language, in the
                            // Sinhala headline font in Sinhala mode and the Syne font otherwise,
                            // wrapping to at most two lines before an ellipsis.
                            Text(
                                text = title,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = true,
                                style = MaterialTheme.typography.labelLarge.copy(
                                    fontFamily = if (inSi) {
                                        SinhalaHeadlineFont
                                    } else {
                                        SyneHeadlineFont
                                    },
                                ),
                            )
                            // The second line is a fixed word for ALL (Latest, or a Sinhala word
                            // in Sinhala mode) and the category's emoji for every other category,
                            // drawn in the EmojiFlags family.
                            Text(
                                text = subFlag,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = true,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontFamily = EmojiFlags,
                                ),
                            )
                        }
                    },
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = MaterialTheme.colorScheme.primary,
                        selectedLabelColor     = MaterialTheme.colorScheme.onPrimary,
                    ),
                )
            }
        }

        // ── Provinces with bilingual labels ──
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // One chip per province in enum order, spaced 6dp apart, which is tighter than the
            // category row's 8dp.
            SriLankaProvince.entries.forEach { province ->
                val selected = userPrefs.selectedProvince == province
                // Unlike the category chips, province chips keep the default FilterChip colors and
                // take their selection from userPrefs.selectedProvince rather than the UI state.
                FilterChip(
                    selected = selected,
                    onClick  = { viewModel.selectProvince(province) },
                    label    = {
                        val inSi = userPrefs.language == AppLanguage.SI
                        val title = if (inSi) {
                            // In Sinhala mode each specific province shows both names, the Sinhala
                            // name followed by the English name in parentheses, while ALL shows
                            // only its Sinhala name.
                            if (province == SriLankaProvince.ALL) province.siName
                            else "${province.siName} (${province.enName})"
                        } else {
                            province.enName
                        }
                        val sub = if (province == SriLankaProvince.ALL) {
                            // ALL gets a fixed all-island phrase in the active language as its
                            // second line.
                            if (inSi) "මුළු ශ්‍රී ලංකාව" else "All Sri Lanka"
                        } else if (inSi) {
                            // Other provinces show the opposite language's name underneath, so
                            // English mode puts the Sinhala name below the English one.
                            province.enName
                        } else {
                            province.siName
                        }
                        Column(
                            modifier = Modifier.padding(vertical = 1.dp),
                            verticalArrangement = Arrangement.spacedBy(1.dp),
                        ) {
                            Text(
                                text = title,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = true,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontFamily = if (inSi) {
                                        SinhalaHeadlineFont
                                    } else {
                                        SyneHeadlineFont
                                    },
                                ),
                            )
                            // The second line's font is the reverse of the title's, Syne in
                            // Sinhala mode and the Sinhala font in English mode, matching its
                            // opposite-language text.
                            Text(
                                text = sub,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = true,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontFamily = if (inSi) {
                                        SyneHeadlineFont
                                    } else {
                                        SinhalaHeadlineFont
                                    },
                                ),
                            )
                        }
                    },
                )
            }
        }
    }
}

/** The emoji under each category's title on its chip. */
private val NewsCategory.emoji: String
    get() = when (this) {
        // The when covers every category with no else branch, so adding a NewsCategory entry does
        // not compile until it is given an emoji here.
        NewsCategory.ALL -> "📰"
        NewsCategory.SRI_LANKA -> "🇱🇰"
        NewsCategory.POLITICS -> "🏛️"
        NewsCategory.WORLD -> "🌍"
        NewsCategory.BUSINESS -> "💼"
        NewsCategory.SPORTS -> "⚽"
        NewsCategory.CRICKET -> "🏏"
        NewsCategory.TECH -> "💻"
        NewsCategory.ENTERTAINMENT -> "🎬"
        NewsCategory.WEATHER -> "⛅"
        NewsCategory.GAZETTES -> "📜"
    }
