/*
 * Holds a match summary decoded with kotlinx.serialization, with SerialName mapping snake_case
 * JSON keys to properties.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to fixed sample text rather than empty strings, so an incomplete reply
 * still decodes into those non-empty values.
 */
@Serializable
data class CricketPulseDto(
    @SerialName("is_live") val isLive: Boolean = false,
    @SerialName("match_title") val matchTitle: String = "SL vs IND",
    @SerialName("score_summary") val scoreSummary: String = "SL 245/6 (48.2 ov)",
    val status: String = "Match starts at 2:30 PM"
)
