package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * "Quick Pulse" snapshot.
 *
 * Every metric block is optional: a block missing from the payload falls
 * back to its default value instead of failing deserialization.
 */
@Serializable
data class QuickPulseDto(
    val weather: WeatherPulseDto = WeatherPulseDto(),
    val currency: CurrencyPulseDto = CurrencyPulseDto(),
    val fuel: FuelPulseDto = FuelPulseDto(),
    @SerialName("cricket_live") val cricketLive: CricketPulseDto = CricketPulseDto(),
)
