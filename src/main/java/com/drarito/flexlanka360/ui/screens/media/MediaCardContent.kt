/*
 * Lays out one gallery card body: a cover image with a dark pill badge in its bottom-right corner,
 * then the uppercased category above the bold title. The image loader receives the data-saver flag
 * from the user's preferences, and the badge content comes from MediaCoverBadge.
 */
package com.drarito.flexlanka360.ui.screens.media

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.PhotoGalleryItem
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage
import com.drarito.flexlanka360.ui.theme.ElectricCyan

@Composable
internal fun ColumnScope.MediaCardContent(item: PhotoGalleryItem, preferences: UserPreferences) {
    Column {
        // A fixed 190dp height keeps every cover the same size whatever the image dimensions.
        Box(modifier = Modifier.fillMaxWidth().height(190.dp), contentAlignment = Alignment.TopStart) {
            ShimmerAsyncImage(item.coverUrl, item.title, Modifier.fillMaxSize(), preferences.dataSaverEnabled)
            // Declared after the image, so it is drawn on top of it; RoundedCornerShape(50) rounds
            // each corner by half the size, giving a pill, over a 65 percent opaque black fill.
            Surface(modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp), shape = RoundedCornerShape(50), color = Color.Black.copy(alpha = 0.65f)) { MediaCoverBadge(item) }
        }
        Column(modifier = Modifier.padding(14.dp)) {
            // Uppercasing happens only here, for display.
            Text(text = item.category.uppercase(), style = MaterialTheme.typography.labelSmall, color = ElectricCyan, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = item.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}
