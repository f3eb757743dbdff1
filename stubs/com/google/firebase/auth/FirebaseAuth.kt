/*
 * Stand-in for com.google.firebase:firebase-auth, a sign-in service that is not rebuilt here.
 * The app only obtains the instance: it checks users against its own Firestore "users" data.
 */
package com.google.firebase.auth

class FirebaseAuth private constructor() {
    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
