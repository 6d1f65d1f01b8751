/*
 * Lays out a related article summary as one padded row, with a 64 dp rounded thumbnail beside a
 * column that holds the title and the category label. The thumbnail loader is told whether the
 * user's data-saver preference is on, and the text column takes whatever width the image leaves.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.ArticleSummary
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage
import com.drarito.flexlanka360.ui.theme.ElectricCyan

@Composable
fun ColumnScope.RelatedArticleCardContent(summary: ArticleSummary, preferences: UserPreferences) {
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title doubles as the image's accessibility description.
        ShimmerAsyncImage(
            model = summary.thumbnailUrl,
            contentDescription = summary.title,
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(10.dp)),
            isDataSaver = preferences.dataSaverEnabled
        )
        // Weight 1f gives this column all the row width left after the fixed 64 dp image and the
        // 10 dp gap, so titles wrap within that space.
        Column(modifier = Modifier.weight(1f)) {
            // Titles longer than two lines are cut and end in an ellipsis.
            Text(summary.title, style = MaterialTheme.typography.titleMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(summary.category, color = ElectricCyan, style = MaterialTheme.typography.labelSmall)
        }
    }
}
