/*
 * Draws a poll as a card: the question, then each option with its stored percentage as text and as
 * a bar, and the total of all vote counts. Percentages are shown as given, not computed from the
 * votes. Voting goes out through onVote with the option id, and the card keeps no state of its
 * own.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.drarito.flexlanka360.domain.model.ArticlePoll
import com.drarito.flexlanka360.ui.localization.LocalStrings
import com.drarito.flexlanka360.ui.theme.ElectricCyan

/** Poll card: each option with its share of the votes; tapping an option votes for it. */
@Composable
internal fun InteractivePollCard(poll: ArticlePoll, onVote: (optionId: Int) -> Unit) {
    val strings = LocalStrings.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(strings.interactivePoll, color = ElectricCyan, style = MaterialTheme.typography.labelMedium)
            Text(poll.question, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            // The whole option column is the tap target, and each tap calls onVote again, with no
            // check here for an earlier vote.
            poll.options.forEach { option ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onVote(option.id) }
                        .padding(vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(option.text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        Text("${option.percentage}%", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                    }
                    // The bar fills in proportion to the percentage, so 37 gives a progress of
                    // 0.37.
                    LinearProgressIndicator(
                        progress = { option.percentage / 100f },
                        modifier = Modifier.fillMaxWidth(),
                        color = ElectricCyan
                    )
                }
            }
            // Summed from each option's vote count on every recomposition; with no options the
            // total is 0.
            Text(
                "${strings.totalVotes}: ${poll.options.sumOf { it.votes }}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
