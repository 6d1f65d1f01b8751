/*
 * Holds one city weather reading for kotlinx.serialization; the temperature maps to the temp_c
 * key, and any absent key takes the shown default.
 */
package com.drarito.flexlanka360.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeatherPulseDto(
    val city: String = "Colombo",
    @SerialName("temp_c") val tempC: Double = 29.3,
    val condition: String = "Partly Cloudy",
    val icon: String = "partly_cloudy"
)
