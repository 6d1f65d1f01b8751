/*
 * Draws a horizontal row of rounded Surfaces, one per AppLanguage entry, and reports taps upward
 * without keeping any selection of its own. The caller owns the current language: a tap only calls
 * onLanguageSelected. The fill moves once the caller passes the new currentLanguage back.
 */
package com.drarito.flexlanka360.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.domain.model.AppLanguage

/** One pill per app language, labelled with its pillLabel; the current language is filled. */
@Composable
fun LanguagePillSwitcher(
    currentLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Pills sit 4 dp apart, and the modifier applies to the row as a whole.
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Pills follow the declaration order of AppLanguage.entries.
        AppLanguage.entries.forEach { lang ->
            val selected = lang == currentLanguage
            // Tapping the already selected pill still calls onLanguageSelected.
            // RoundedCornerShape(50) is a percentage, which gives fully rounded ends.
            Surface(
                onClick = { onLanguageSelected(lang) },
                shape = RoundedCornerShape(50),
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                contentColor = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
            ) {
                // The text color comes from the Surface's contentColor, so it switches between
                // onPrimary and onSurfaceVariant together with the fill.
                Text(
                    text = lang.pillLabel,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
