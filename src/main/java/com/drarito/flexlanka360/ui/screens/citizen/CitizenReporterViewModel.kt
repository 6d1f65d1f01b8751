/*
 * Turns a CitizenReportSubmission into UI state: submit resets the state to submitting, calls the
 * repository, and replaces the state with the receipt or the error text. The companion factory
 * builds the view model with a given repository.
 */
package com.drarito.flexlanka360.ui.screens.citizen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.drarito.flexlanka360.domain.model.CitizenReportSubmission
import com.drarito.flexlanka360.domain.repository.FlexLankaRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Sends one citizen report at a time and holds its receipt or error.
 */
class CitizenReporterViewModel(
    private val repository: FlexLankaRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CitizenReporterUiState())
    val uiState: StateFlow<CitizenReporterUiState> = _uiState.asStateFlow()

    fun submit(submission: CitizenReportSubmission) {
        viewModelScope.launch {
            // Replacing the whole state clears any earlier receipt or error, so only the progress
            // state shows during the send.
            _uiState.value = CitizenReporterUiState(isSubmitting = true)
            // A thrown exception becomes the error text, falling back to toString() when it has no
            // message. A receipt with ok = false still counts as success here; the screen shows it
            // as an error.
            _uiState.value = runCatching { repository.submitCitizenReport(submission) }.fold(
                onSuccess = { CitizenReporterUiState(receipt = it) },
                onFailure = { CitizenReporterUiState(error = it.message ?: it.toString()) },
            )
        }
    }

    companion object {
        /**
         * create ignores modelClass and always returns a CitizenReporterViewModel. The cast to T
         * is unchecked, which is why the warning is suppressed.
         */
        fun factory(repository: FlexLankaRepository): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    CitizenReporterViewModel(repository) as T
            }
    }
}
