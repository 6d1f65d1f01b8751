/*
 * Signs in through FirebaseAuthManager and then writes and reads back the user's profile,
 * bookmarks and preferences through FirestoreManager, all in one test. Each call goes through the
 * call helper, which captures the callback's Result and drains the Robolectric main looper so that
 * callbacks posted there run before the value is read. The steps depend on their order: the uid
 * from sign-in keys every later call, and each read checks the writes made before it.
 */
package com.drarito.flexlanka360

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class FirestoreManagerTest {
    /** Runs a FirestoreManager call and returns what its callback got on the main thread. */
    private fun <T> call(block: ((Result<T>) -> Unit) -> Unit): T {
        // Stays null if the callback never ran, so the result!! below fails at once instead of
        // returning a stale value.
        var result: Result<T>? = null
        block { result = it }
        // The main looper is paused under Robolectric, so idling it here runs the posted callback
        // synchronously and sets result before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // getOrThrow rethrows a failed Result, so a failing Firestore call fails the test with its
        // own exception.
        return result!!.getOrThrow()
    }

    @Test
    fun profileBookmarksAndPreferencesSyncToTheCloud() {
        val user = call<FirebaseUser> { FirebaseAuthManager.signInWithEmail("reader@example.lk", "secret", it) }
        val uid = user.uid
        assertEquals(uid, FirebaseAuthManager.getCurrentUser()?.uid)

        // Profile: base fields, extras (nulls skipped), a resolved server timestamp; a later sync merges.
        call<Unit> { FirestoreManager.syncUserProfile(user, mapOf("language" to "ta", "nickname" to null), it) }
        // Omitting the extras uses the default parameter; the language asserted below must still
        // be ta after this second sync.
        call<Unit> { FirestoreManager.syncUserProfile(user, onComplete = it) }
        val profile = call { FirestoreManager.getUserProfile(uid, it) }!!
        assertEquals("reader@example.lk", profile["email"])
        // The signed-in user has no display name, yet the profile holds an empty string for it
        // rather than leaving the key out.
        assertEquals("", profile["displayName"])
        assertEquals("ta", profile["language"])
        assertFalse("nickname" in profile)
        assertTrue(profile["lastLoginAt"] is Timestamp)
        assertNull(call { FirestoreManager.getUserProfile("nobody", it) })

        // Bookmarks: newest first, saving an article again updates its one bookmark, removal deletes it.
        call<Unit> { FirestoreManager.addBookmark(uid, "a1", "First", "https://news.example/1", null, it) }
        call<Unit> { FirestoreManager.addBookmark(uid, "a2", "Second", "https://news.example/2", "Short", it) }
        call<Unit> { FirestoreManager.addBookmark(uid, "a1", "First again", "https://news.example/1", null, it) }
        // a1 comes first although it was added before a2: its re-save made it the newest, and only
        // one a1 entry remains.
        assertEquals(listOf("a1", "a2"), call { FirestoreManager.getBookmarks(uid, it) }.map { it["articleId"] })
        call<Unit> { FirestoreManager.removeBookmark(uid, "a1", it) }
        // Removing an id that was never bookmarked must still complete successfully, or getOrThrow
        // would fail the test here.
        call<Unit> { FirestoreManager.removeBookmark(uid, "never-saved", it) }
        val left = call { FirestoreManager.getBookmarks(uid, it) }
        assertEquals(listOf("Second" to "Short"), left.map { it["title"] to it["summary"] })

        // Preferences: absent at first, then merged across saves with the server's updatedAt.
        assertNull(call { FirestoreManager.getPreferences(uid, it) })
        // The client-supplied updatedAt string is expected to be replaced by a server Timestamp,
        // which is checked below.
        call<Unit> { FirestoreManager.savePreferences(uid, mapOf("notif_cricket" to true, "updatedAt" to "device"), it) }
        call<Unit> { FirestoreManager.savePreferences(uid, mapOf("quiet_hours_enabled" to false), it) }
        val prefs = call { FirestoreManager.getPreferences(uid, it) }!!
        assertEquals(true, prefs["notif_cricket"])
        assertEquals(false, prefs["quiet_hours_enabled"])
        assertTrue(prefs["updatedAt"] is Timestamp)
    }
}
