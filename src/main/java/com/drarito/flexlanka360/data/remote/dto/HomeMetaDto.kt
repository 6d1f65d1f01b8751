package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The language the server applied (blank when it did not say) and the unread count.
 */
@Serializable
data class HomeMetaDto(
    val lang: String = "",
    @SerialName("total_unread") val totalUnread: Int = 0
)
