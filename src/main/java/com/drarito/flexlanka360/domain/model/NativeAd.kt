/*
 * Immutable sponsored-item record; all six string fields are required.
 */
package com.drarito.flexlanka360.domain.model

data class NativeAd(
    val id: String,
    val sponsorName: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val targetUrl: String
)
