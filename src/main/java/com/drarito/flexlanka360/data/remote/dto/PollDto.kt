package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.Serializable

// ─── Polls ───────────────────────────────────────────────────────────────────

@Serializable
data class PollDto(
    val id: Int,
    val question: String,
    val options: List<PollOptionDto> = emptyList()
)
