/*
 * Holds an ok flag together with the report UUID, status text and message.
 */
package com.drarito.flexlanka360.domain.model

data class CitizenReportReceipt(
    val ok: Boolean,
    val reportUuid: String,
    val status: String,
    val message: String,
)
