/*
 * Reads and writes a signed-in user's profile, bookmarks and preferences in Firestore, all under
 * the users document keyed by uid. Each method starts a Firestore task and returns at once, then
 * reports the outcome through an onComplete callback as a Result and logs failures. Writes use
 * merge, so stored fields that are missing from the map are kept. Server timestamps record login,
 * save and update times.
 */
package com.drarito.flexlanka360

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.firestore

object FirestoreManager {
    private const val TAG = "FirestoreManager"
    private const val COLLECTION_USERS = "users"
    private const val SUBCOLLECTION_BOOKMARKS = "bookmarks"
    private const val SUBCOLLECTION_SETTINGS = "settings"
    private const val DOC_PREFERENCES = "preferences"

    /**
     * This is a getter rather than a stored field, so the instance is fetched on each access
     * instead of when the object is first initialized.
     */
    private val db: FirebaseFirestore
        get() = Firebase.firestore

    /**
     * Create or update the user profile.
     */
    fun syncUserProfile(
        user: FirebaseUser,
        extraData: Map<String, Any?> = emptyMap(),
        onComplete: (Result<Unit>) -> Unit = {}
    ) {
        // Null profile fields become empty strings, so every key is written. The server fills in
        // lastLoginAt when the write is applied.
        val userData = hashMapOf<String, Any?>(
            "uid" to user.uid,
            "email" to (user.email ?: ""),
            "displayName" to (user.displayName ?: ""),
            "phoneNumber" to (user.phoneNumber ?: ""),
            "photoUrl" to (user.photoUrl?.toString() ?: ""),
            "isEmailVerified" to user.isEmailVerified,
            "lastLoginAt" to FieldValue.serverTimestamp()
        ).apply {
            // Extra entries are added after the base fields, so a key such as "email" in extraData
            // overrides the user's value. Null entries are skipped, so they never clear a stored
            // field.
            for ((key, value) in extraData) {
                if (value != null) put(key, value)
            }
        }

        db.collection(COLLECTION_USERS).document(user.uid)
            .set(userData, SetOptions.merge())
            .addOnSuccessListener {
                Log.d(TAG, "User profile synced: ${user.uid}")
                onComplete(Result.success(Unit))
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to sync user profile", e)
                onComplete(Result.failure(e))
            }
    }

    /**
     * Get user profile from Firestore.
     */
    fun getUserProfile(uid: String, onComplete: (Result<Map<String, Any?>?>) -> Unit) {
        // A missing document counts as a success with null, not as a failure, so callers must tell
        // an absent profile apart from an error.
        db.collection(COLLECTION_USERS).document(uid)
            .get()
            .addOnSuccessListener { doc ->
                if (doc.exists()) {
                    onComplete(Result.success(doc.data))
                } else {
                    onComplete(Result.success(null))
                }
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to get user profile: $uid", e)
                onComplete(Result.failure(e))
            }
    }

    /**
     * Save a bookmark for a user.
     */
    fun addBookmark(
        uid: String,
        articleId: String,
        title: String,
        url: String,
        summary: String? = null,
        onComplete: (Result<Unit>) -> Unit = {}
    ) {
        // A null summary is stored as an empty string.
        val bookmarkData = hashMapOf<String, Any?>(
            "articleId" to articleId,
            "title" to title,
            "url" to url,
            "summary" to (summary ?: ""),
            "savedAt" to FieldValue.serverTimestamp()
        )

        // The article id is the document id, so saving the same article again merges into the one
        // bookmark instead of adding a second.
        db.collection(COLLECTION_USERS).document(uid)
            .collection(SUBCOLLECTION_BOOKMARKS).document(articleId)
            .set(bookmarkData, SetOptions.merge())
            .addOnSuccessListener {
                Log.d(TAG, "Bookmark saved: $articleId for user $uid")
                onComplete(Result.success(Unit))
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to save bookmark", e)
                onComplete(Result.failure(e))
            }
    }

    /**
     * Remove a bookmark.
     */
    fun removeBookmark(
        uid: String,
        articleId: String,
        onComplete: (Result<Unit>) -> Unit = {}
    ) {
        // Removing an article that was never bookmarked still reports success, because a Firestore
        // delete does not fail on a missing document.
        db.collection(COLLECTION_USERS).document(uid)
            .collection(SUBCOLLECTION_BOOKMARKS).document(articleId)
            .delete()
            .addOnSuccessListener {
                Log.d(TAG, "Bookmark removed: $articleId for user $uid")
                onComplete(Result.success(Unit))
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to remove bookmark", e)
                onComplete(Result.failure(e))
            }
    }

    /**
     * Get all bookmarks for a user.
     */
    fun getBookmarks(uid: String, onComplete: (Result<List<Map<String, Any?>>>) -> Unit) {
        // Results are ordered newest first by savedAt. Firestore leaves out documents that lack
        // the ordered field, and mapNotNull drops snapshots without data.
        db.collection(COLLECTION_USERS).document(uid)
            .collection(SUBCOLLECTION_BOOKMARKS)
            .orderBy("savedAt", Query.Direction.DESCENDING)
            .get()
            .addOnSuccessListener { snapshot ->
                val bookmarks = snapshot.documents.mapNotNull { it.data }
                onComplete(Result.success(bookmarks))
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to get bookmarks for $uid", e)
                onComplete(Result.failure(e))
            }
    }

    /**
     * Save app preferences / settings.
     */
    fun savePreferences(
        uid: String,
        preferences: Map<String, Any?>,
        onComplete: (Result<Unit>) -> Unit = {}
    ) {
        // Copying the map leaves the caller's map unchanged. An "updatedAt" key supplied by the
        // caller is replaced by the server timestamp.
        val data = HashMap(preferences).apply {
            put("updatedAt", FieldValue.serverTimestamp())
        }

        // Each user has one preferences document under settings, and repeated saves merge into it.
        db.collection(COLLECTION_USERS).document(uid)
            .collection(SUBCOLLECTION_SETTINGS).document(DOC_PREFERENCES)
            .set(data, SetOptions.merge())
            .addOnSuccessListener {
                Log.d(TAG, "Preferences updated for $uid")
                onComplete(Result.success(Unit))
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to save preferences", e)
                onComplete(Result.failure(e))
            }
    }

    /**
     * Get app preferences.
     */
    fun getPreferences(uid: String, onComplete: (Result<Map<String, Any?>?>) -> Unit) {
        // There is no exists check here. A missing document yields null data, which also arrives
        // as a success with null.
        db.collection(COLLECTION_USERS).document(uid)
            .collection(SUBCOLLECTION_SETTINGS).document(DOC_PREFERENCES)
            .get()
            .addOnSuccessListener { doc ->
                onComplete(Result.success(doc.data))
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to get preferences", e)
                onComplete(Result.failure(e))
            }
    }
}
