/*
 * Draws an 18 dp bookmark icon whose glyph and tint both follow the isBookmarked flag given at
 * construction. The class holds no state of its own, so a changed bookmark status only shows once
 * a new instance is built and invoked.
 */
package com.drarito.flexlanka360.ui.screens.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drarito.flexlanka360.ui.localization.AppStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/** Bookmark icon of a bento news card; filled and highlighted once bookmarked. */
internal class BentoNewsCardBookmarkIcon(
    val isBookmarked: Boolean,
    val strings: AppStrings
) {
    @Composable
    operator fun invoke() {
        // True gives the filled rounded glyph tinted ElectricCyan, and false gives the outlined
        // border glyph in onSurfaceVariant. The content description stays saveArticle in both
        // cases.
        Icon(
            imageVector = if (isBookmarked) Icons.Rounded.Bookmark else Icons.Outlined.BookmarkBorder,
            contentDescription = strings.saveArticle,
            modifier = Modifier.size(18.dp),
            tint = if (isBookmarked) ElectricCyan else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
