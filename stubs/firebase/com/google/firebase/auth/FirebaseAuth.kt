// Stand-in for Firebase Authentication, which the Maven registry here does not serve: a plain
// in-process sign-in with only the members this app calls. Any well-formed e-mail with a non-blank
// password signs in; the answers come as real play-services-tasks Tasks.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import java.util.UUID

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()

/** A signed-in account; the uid is derived from the e-mail, so the same e-mail keeps its uid. */
class FirebaseUser internal constructor(val email: String?) {
    val uid: String = UUID.nameUUIDFromBytes(email.orEmpty().lowercase().toByteArray()).toString()
    val displayName: String? = null
    val phoneNumber: String? = null
    val photoUrl: Uri? = null
    val isEmailVerified: Boolean = false
}

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val at = email.indexOf('@')
        if (at <= 0 || at == email.lastIndex || email.any { it.isWhitespace() }) {
            return Tasks.forException(FirebaseException("The email address is badly formatted."))
        }
        if (password.isBlank()) {
            return Tasks.forException(FirebaseException("The password is invalid or the user does not have a password."))
        }
        val user = FirebaseUser(email)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
