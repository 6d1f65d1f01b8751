/*
 * Gathers one snapshot of city weather, the USD to LKR rate with its trend, petrol 92 and auto
 * diesel prices in LKR, and cricket match details with a live flag.
 */
package com.drarito.flexlanka360.domain.model

data class QuickPulse(
    val weatherCity: String,
    val tempC: Double,
    val weatherCondition: String,
    val weatherIcon: String,
    val usdLkr: Double,
    val usdTrend: String,
    val petrol92Lkr: Int,
    val autoDieselLkr: Int,
    val cricketIsLive: Boolean,
    val cricketMatchTitle: String,
    val cricketScoreSummary: String,
    val cricketStatus: String
)
