/*
 * Draws an 18 dp share icon, the same size as the bookmark icon, labelled for accessibility with
 * the localized share-as-card text.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.ui.localization.AppStrings

/** Share icon of a bento news card. */
internal class BentoNewsCardShareIcon(
    val strings: AppStrings
) {
    @Composable
    operator fun invoke() {
        // The tint is always the theme's primary color. Unlike the bookmark icon, nothing here
        // depends on state, so every card shows the same glyph.
        Icon(
            imageVector = Icons.Rounded.Share,
            contentDescription = strings.shareAsCard,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
