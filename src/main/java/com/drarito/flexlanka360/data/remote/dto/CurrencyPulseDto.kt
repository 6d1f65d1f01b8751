/*
 * Decodes a USD-to-LKR rate from the JSON key usd_lkr, plus a trend string; any key absent from
 * the input keeps its default value.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CurrencyPulseDto(
    @SerialName("usd_lkr")
    val usdLkr: Double = 295.50,
    val trend: String = "up"
)
