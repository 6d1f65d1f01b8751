/*
 * Shows a network image through Coil's AsyncImage on a surfaceVariant box and paints a moving
 * gradient under it while the image is still loading. A flag held in composition state is set from
 * AsyncImage's onState callback and decides whether Shimmer is drawn. Shimmer runs an endless
 * animation that slides a diagonal band of the surface colour across the surfaceVariant colour.
 */
package com.drarito.flexlanka360.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter

/**
 * A Coil image that shows a moving shimmer while it loads. With data saver on (or no URL) no image
 * is requested and a plain placeholder of the same size is shown.
 */
@Composable
fun ShimmerAsyncImage(
    model: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    isDataSaver: Boolean = false,
) {
    // Returns before any AsyncImage is created, so no request is made at all. The placeholder
    // keeps the caller's modifier, so it takes the same size and clip as a real image would.
    if (isDataSaver || model.isBlank()) {
        Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant))
        return
    }
    // Keyed on model, so a new URL resets the flag to true and the shimmer shows again. If the key
    // were dropped, a new image would load with no shimmer.
    var loading by remember(model) { mutableStateOf(true) }
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant)) {
        // Drawn before AsyncImage, so it sits underneath and the image covers it as it paints.
        // Only the Loading state keeps it visible. Success, Error and Empty all hide it, leaving
        // the plain background behind a failed image.
        if (loading) Shimmer()
        AsyncImage(
            model = model,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            onState = { loading = it is AsyncImagePainter.State.Loading },
        )
    }
}

@Composable
private fun Shimmer() {
    val base = MaterialTheme.colorScheme.surfaceVariant
    val shine = MaterialTheme.colorScheme.surface
    // x runs linearly from 0 to 1000 px over 1100 ms and then jumps back to 0. At x = 500 the
    // gradient spans (200, 0) to (500, 300).
    val x by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(1100, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmerX",
    )
    // Outside the band, Compose's default clamp tiling fills the box with the base colour, so only
    // the moving diagonal stripe shows the shine.
    Box(
        Modifier.fillMaxSize().background(
            Brush.linearGradient(listOf(base, shine, base), start = Offset(x - 300f, 0f), end = Offset(x, 300f))
        )
    )
}
