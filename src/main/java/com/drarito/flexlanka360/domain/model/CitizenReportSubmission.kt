/*
 * Holds reporter, district, category and story text; the three media fields default to null, so a
 * text-only report can leave them out.
 */
package com.drarito.flexlanka360.domain.model

data class CitizenReportSubmission(
    val reporterName: String,
    val phone: String,
    val district: String,
    val category: String,
    val headline: String,
    val storyText: String,
    val mediaBytes: ByteArray? = null,
    val mediaFileName: String? = null,
    val mediaMimeType: String? = null,
)
