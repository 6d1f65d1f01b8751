/*
 * Serializable body for a poll vote: the chosen option and the device id, with lang defaulting to
 * "si".
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PollVoteRequestDto(
    @SerialName("option_id") val optionId: Int,
    @SerialName("device_id") val deviceId: String,
    val lang: String = "si",
)
