/*
 * Feeds one poll to InteractivePollCard with the poll's id already bound into the vote callback.
 */
package com.drarito.flexlanka360.ui.screens.reader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.drarito.flexlanka360.domain.model.ArticlePoll

@Composable
fun LazyItemScope.ArticlePollItem(poll: ArticlePoll, onVotePoll: (pollId: Int, optionId: Int) -> Unit) {
    // Keyed on both inputs, so the same lambda is reused across recompositions until either of
    // them changes.
    val onVote = remember(onVotePoll, poll) { { optionId: Int -> onVotePoll(poll.id, optionId) } }
    InteractivePollCard(poll = poll, onVote = onVote)
}
