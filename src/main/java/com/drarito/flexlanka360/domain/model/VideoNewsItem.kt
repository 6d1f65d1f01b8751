/*
 * Holds one video news entry; every field is a plain string with no default, so each must be
 * given.
 */
package com.drarito.flexlanka360.domain.model

data class VideoNewsItem(
    val id: String,
    val title: String,
    val category: String,
    val province: String,
    val thumbnailUrl: String,
    val videoUrl: String,
    val duration: String,
    val publishedAt: String
)
