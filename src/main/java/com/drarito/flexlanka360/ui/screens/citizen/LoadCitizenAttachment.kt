/*
 * Fills the caller's attachment state from a content URI, with a fallback name and type.
 */
package com.drarito.flexlanka360.ui.screens.citizen

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads MIME type, display name and bytes for the picked [uri] on the IO dispatcher. */
internal suspend fun loadCitizenAttachment(
    context: Context,
    uri: Uri,
    attachedMime: MutableState<String>,
    attachedName: MutableState<String>,
    attachedBytes: MutableState<ByteArray?>,
) = withContext(Dispatchers.IO) {
    val cr = context.contentResolver
    // A URI with no reported type is labeled image/jpeg.
    attachedMime.value = cr.getType(uri) ?: "image/jpeg"
    // The timestamped default stays unless the query returns a first row with a non-null
    // DISPLAY_NAME column.
    var name = "citizen_media_${System.currentTimeMillis()}.jpg"
    cr.query(uri, null, null, null, null)?.use { c ->
        val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (c.moveToFirst() && idx >= 0) {
            name = c.getString(idx) ?: name
        }
    }
    attachedName.value = name
    // Reads the whole stream into memory, or stores null if it cannot be opened.
    attachedBytes.value = cr.openInputStream(uri)?.use { it.readBytes() }
}
