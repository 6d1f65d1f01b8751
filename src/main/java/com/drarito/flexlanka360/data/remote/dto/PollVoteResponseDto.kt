/*
 * Decoded vote reply; ok and already_voted fall back to true and false when missing, but poll is
 * required.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PollVoteResponseDto(
    val ok: Boolean = true,
    @SerialName("already_voted") val alreadyVoted: Boolean = false,
    val poll: PollDto,
)
