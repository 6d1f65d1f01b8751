/*
 * Maps the snake_case JSON keys for two fuel prices onto Int properties; any key missing from the
 * input keeps its default value.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FuelPulseDto(
    @SerialName("petrol_92_lkr")
    val petrol92Lkr: Int = 311,
    @SerialName("auto_diesel_lkr")
    val autoDieselLkr: Int = 283
)
