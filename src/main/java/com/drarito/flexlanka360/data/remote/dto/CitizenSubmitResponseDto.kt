/*
 * Models a decoded reply carrying ok, status and message fields; defaults let absent JSON keys
 * decode, giving ok false and status pending_review.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CitizenSubmitResponseDto(
    val ok: Boolean = false,
    @SerialName("report_uuid") val reportUuid: String = "",
    val status: String = "pending_review",
    val message: String = ""
)
