/*
 * Draws the article's thumbnail through ShimmerAsyncImage, loaded from the summary's thumbnail
 * URL, as a full-width image 220 dp tall with 18 dp rounded corners. The class is built from the
 * article detail and the user preferences and is invoked like a function inside a lazy list item
 * scope.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.ArticleDetail
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.components.ShimmerAsyncImage

/**
 * Renders the article's thumbnail image, honouring the data saver preference.
 */
internal class ArticleThumbnailItem(
    private val detail: ArticleDetail,
    private val userPrefs: UserPreferences
) {
    /**
     * As an invoke operator, an instance is called with the LazyItemScope it is placed in.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            // The title doubles as the accessibility description. The data saver flag is only
            // passed through, leaving the image component to decide how to act on it.
            ShimmerAsyncImage(
                model = detail.summary.thumbnailUrl,
                contentDescription = detail.summary.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .clip(RoundedCornerShape(18.dp)),
                isDataSaver = userPrefs.dataSaverEnabled
            )
        }
    }
}
