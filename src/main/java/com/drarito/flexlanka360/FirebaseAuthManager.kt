/*
 * Wraps Firebase e-mail sign-in behind a callback that receives a Result, and exposes whoever is
 * currently signed in.
 */
package com.drarito.flexlanka360

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.auth

object FirebaseAuthManager {
    private const val TAG = "FirebaseAuthManager"

    /**
     * A getter, so every use reads Firebase.auth afresh rather than holding one instance in this
     * object.
     */
    private val auth: FirebaseAuth
        get() = Firebase.auth

    fun getCurrentUser(): FirebaseUser? = auth.currentUser

    /**
     * Signs in with e-mail and password; the result arrives on the main thread.
     */
    fun signInWithEmail(email: String, password: String, onComplete: (Result<FirebaseUser>) -> Unit) {
        // Exactly one of the two listeners runs for an attempt, so onComplete is called once,
        // carrying the user on success or the exception on failure.
        auth.signInWithEmailAndPassword(email, password)
            .addOnSuccessListener { result ->
                Log.d(TAG, "Signed in: ${result.user.uid}")
                onComplete(Result.success(result.user))
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Sign-in failed", e)
                onComplete(Result.failure(e))
            }
    }
}
