/*
 * Draws the listen bar: a label, a speed button and a play/pause button. The bar reads speed and
 * isPlaying from the ArticleTtsPlayer and changes neither itself. Taps go out through
 * onSpeedChange and onPlayPause, so the caller decides what the player does.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Headphones
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.ui.components.ArticleTtsPlayer
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/**
 * The order of this list is the cycle order of the speed button.
 */
private val ttsSpeeds = listOf(0.75f, 1f, 1.25f, 1.5f)

/** Listen bar: play/pause and a speed button that steps through [ttsSpeeds]. */
@Composable
internal fun TtsMiniPlayerBar(
    ttsPlayer: ArticleTtsPlayer,
    onPlayPause: () -> Unit,
    onSpeedChange: (Float) -> Unit
) {
    val strings = LocalStrings.current
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        tonalElevation = 4.dp
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Rounded.Headphones, contentDescription = null, tint = ElectricCyan)
            Text(strings.audioTts, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
            TextButton(onClick = {
                val next = ttsSpeeds[(ttsSpeeds.indexOf(ttsPlayer.speed) + 1) % ttsSpeeds.size]
                onSpeedChange(next)
            }) {
                // Shows the raw float, so normal speed reads "1.0x".
                Text("${ttsPlayer.speed}x")
            }
            IconButton(onClick = onPlayPause) {
                Icon(
                    if (ttsPlayer.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                    contentDescription = strings.audioTts
                )
            }
        }
    }
}
