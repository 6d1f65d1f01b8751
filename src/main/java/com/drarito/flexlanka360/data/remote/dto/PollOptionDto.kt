/*
 * Serializable poll option whose votes and percentage default to zero when missing from the data.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PollOptionDto(
    val id: Int,
    val text: String,
    val votes: Int = 0,
    val percentage: Int = 0
)
