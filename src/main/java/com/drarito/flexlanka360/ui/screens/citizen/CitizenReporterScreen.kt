/*
 * Holds a citizen report form in composition state and sends it through CitizenReporterViewModel.
 * Text fields and the district menu use delegated remember variables. Category and attachment
 * values are kept as MutableState objects, because CitizenReporterCategoryField and
 * loadCitizenAttachment read and write them directly. A photo picked in the system picker is
 * loaded into three attachment holders. On Submit, every field is trimmed and packed into a
 * CitizenReportSubmission for viewModel.submit. The view model's state then disables the button
 * while a send is in flight and shows either the receipt card or an error line.
 */
package com.drarito.flexlanka360.ui.screens.citizen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.drarito.flexlanka360.domain.model.CitizenReportSubmission
import com.drarito.flexlanka360.domain.model.NewsCategory
import com.drarito.flexlanka360.domain.model.SriLankaProvince
import com.drarito.flexlanka360.domain.model.UserPreferences
import com.drarito.flexlanka360.ui.localization.LocalStrings
import kotlinx.coroutines.launch

/**
 * Citizen reporter form: reporter details, district, category, headline, story and an optional
 * photo from the system picker, sent as one report; the receipt or the error shows below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CitizenReporterScreen(
    viewModel: CitizenReporterViewModel,
    preferences: UserPreferences,
    onBack: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED, so receipts arriving then appear
    // when the screen is visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val strings = LocalStrings.current
    val context = LocalContext.current
    // Tied to this composition: an attachment load still running when the screen leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()

    // Plain remember keeps these values across recompositions but not across activity recreation.
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // Starts on the first district, so the field always shows a value and the submission always
    // has a district.
    var district by remember { mutableStateOf(SriLankaProvince.ALL_25_DISTRICTS.first()) }
    var districtMenuOpen by remember { mutableStateOf(false) }
    // ALL is left out, so a report can only carry one concrete category. The list is computed
    // once, because remember has no key.
    val selectableCategories = remember { NewsCategory.entries.filter { it != NewsCategory.ALL } }
    // Kept as a MutableState object rather than a delegated variable, so the category field helper
    // can change it. Its slug is what gets submitted.
    val selectedCategory = remember { mutableStateOf(selectableCategories.first()) }
    val categoryMenuOpen = remember { mutableStateOf(false) }
    var headline by remember { mutableStateOf("") }
    var story by remember { mutableStateOf("") }
    // The three attachment holders are filled together by loadCitizenAttachment. A non-null
    // attachedBytes is the sign that a photo is attached.
    val attachedMime = remember { mutableStateOf("") }
    val attachedName = remember { mutableStateOf("") }
    val attachedBytes = remember { mutableStateOf<ByteArray?>(null) }

    // A cancelled pick returns null and keeps any earlier attachment.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            // A later pick replaces the earlier attachment values once the load finishes.
            scope.launch { loadCitizenAttachment(context, uri, attachedMime, attachedName, attachedBytes) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(strings.citizenReporter, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(strings.citizenReportDesc, style = MaterialTheme.typography.bodyMedium)
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text("Name") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it },
                label = { Text("Phone") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The field is read-only and anchored as PrimaryNotEditable, so a tap opens the menu
            // instead of the keyboard.
            ExposedDropdownMenuBox(expanded = districtMenuOpen, onExpandedChange = { districtMenuOpen = it }) {
                OutlinedTextField(
                    value = district,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("District") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = districtMenuOpen) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor(MenuAnchorType.PrimaryNotEditable),
                )
                // The menu closes both on an outside dismiss and after a district is chosen.
                ExposedDropdownMenu(expanded = districtMenuOpen, onDismissRequest = { districtMenuOpen = false }) {
                    SriLankaProvince.ALL_25_DISTRICTS.forEach { d ->
                        DropdownMenuItem(
                            text = { Text(d) },
                            onClick = {
                                district = d
                                districtMenuOpen = false
                            },
                        )
                    }
                }
            }
            // This box only owns the expanded flag. The field and its menu are drawn by
            // CitizenReporterCategoryField, which also closes the menu through categoryMenuOpen.
            ExposedDropdownMenuBox(
                expanded = categoryMenuOpen.value,
                onExpandedChange = { categoryMenuOpen.value = it },
            ) {
                // preferences is passed so the helper can show category names in the user's
                // language.
                CitizenReporterCategoryField(selectableCategories, preferences, selectedCategory, categoryMenuOpen)
            }
            // This field is not single-line, so a headline can wrap onto several lines.
            OutlinedTextField(
                value = headline,
                onValueChange = { headline = it },
                label = { Text("Headline") },
                modifier = Modifier.fillMaxWidth(),
            )
            // minLines = 4 gives the story a tall box even when empty.
            OutlinedTextField(
                value = story,
                onValueChange = { story = it },
                label = { Text("Story") },
                minLines = 4,
                modifier = Modifier.fillMaxWidth(),
            )
            // ImageOnly restricts the picker to images. Videos cannot be attached from here.
            OutlinedButton(
                onClick = {
                    photoPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                },
            ) {
                Icon(Icons.Filled.AddAPhoto, contentDescription = null)
                // Once bytes are loaded, the button shows the picked file's name instead of the
                // prompt.
                Text(if (attachedBytes.value != null) attachedName.value else "Attach Photo", modifier = Modifier.padding(start = 8.dp))
            }
            // Fields are trimmed before sending. File name and MIME type are sent only when bytes
            // exist, so with no photo all three media fields are null. The form is not cleared
            // after a send.
            Button(
                onClick = {
                    viewModel.submit(
                        CitizenReportSubmission(
                            reporterName = name.trim(),
                            phone = phone.trim(),
                            district = district,
                            category = selectedCategory.value.slug,
                            headline = headline.trim(),
                            storyText = story.trim(),
                            mediaBytes = attachedBytes.value,
                            mediaFileName = attachedBytes.value?.let { attachedName.value },
                            mediaMimeType = attachedBytes.value?.let { attachedMime.value },
                        ),
                    )
                },
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Enabled only while no submission is in progress, which keeps a second tap from
                // sending the report twice while the first is in flight.
                Text(strings.submitTip)
            }
            // A receipt that is not ok shows as the error: nothing was received.
            state.receipt?.takeIf { it.ok }?.let { receipt ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // reportUuid, status and message come straight from the repository's
                        // receipt.
                        Text("Report ID: ${receipt.reportUuid}", fontWeight = FontWeight.Bold)
                        Text("Status: ${receipt.status}")
                        Text(receipt.message)
                    }
                }
            }
            (state.error ?: state.receipt?.takeUnless { it.ok }?.message)?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}
