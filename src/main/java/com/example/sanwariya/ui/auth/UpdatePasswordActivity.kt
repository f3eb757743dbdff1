/*
 * Checks the new password locally first, reads the stored password only once the two new fields
 * agree, and writes the hash of the new one only after the old one matches. passwordMatches and
 * hashPassword do the comparison and hashing, so an old password stored as typed is still accepted
 * and is then replaced by a salted hash. The screen closes only after the write succeeds.
 */
package com.example.sanwariya.ui.auth

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Saves a new password once the old one matches the stored one and the new one is typed twice.
 */
class UpdatePasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)

        val userPhone = getSharedPreferences("UserPrefs", MODE_PRIVATE).getString("userPhone", null) ?: run {
            Toast.makeText(this, "Error: User not logged in!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val userRef = FirebaseFirestore.getInstance().collection("users").document(userPhone)

        val oldPasswordEditText = findViewById<EditText>(R.id.old_password)
        val newPasswordEditText = findViewById<EditText>(R.id.new_password)
        val confirmPasswordEditText = findViewById<EditText>(R.id.confirm_password)

        findViewById<Button>(R.id.btn_update_password).setOnClickListener {
            val oldPassword = oldPasswordEditText.text.toString().trim()
            // Both fields are trimmed, so leading or trailing spaces are never part of a saved
            // password.
            val newPassword = newPasswordEditText.text.toString().trim()

            // The empty and mismatch checks return before any read, so neither costs a Firestore
            // call and neither changes the stored value.
            if (newPassword.isEmpty()) {
                newPasswordEditText.error = "New Password is required!"
                return@setOnClickListener
            }
            if (newPassword != confirmPasswordEditText.text.toString().trim()) {
                confirmPasswordEditText.error = "Passwords do not match!"
                return@setOnClickListener
            }

            userRef.get().addOnSuccessListener { document ->
                if (!passwordMatches(oldPassword, document.getString("password"))) {
                    oldPasswordEditText.error = "Old password is incorrect!"
                    Toast.makeText(this, "Old password is incorrect!", Toast.LENGTH_SHORT).show()
                    return@addOnSuccessListener
                }
                // hashPassword draws a new salt on each call, so saving the same password twice
                // stores two different strings.
                userRef.update("password", hashPassword(newPassword))
                    .addOnSuccessListener {
                        Toast.makeText(this, "✅ Password Updated!", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    .addOnFailureListener {
                        Toast.makeText(this, "Error updating password!", Toast.LENGTH_SHORT).show()
                    }
            }
        }
    }
}
