/*
 * Immutable state for citizen report submission: an in-progress flag, the resulting receipt, or an
 * error message.
 */
package com.drarito.flexlanka360.ui.screens.citizen

import com.drarito.flexlanka360.domain.model.CitizenReportReceipt

data class CitizenReporterUiState(
    val isSubmitting: Boolean = false,
    val receipt: CitizenReportReceipt? = null,
    val error: String? = null,
)
