package com.example.sanwariya.ui.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.sanwariya.R
import com.google.firebase.firestore.FirebaseFirestore
import unnamed.User

class LoginActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPref = getSharedPreferences("UserPrefs", MODE_PRIVATE)

        // A user who logged in before goes straight to the home screen
        if (sharedPref.getString("userPhone", null) != null) {
            openMainActivity()
            return
        }

        setContentView(R.layout.activity_login)
        db = FirebaseFirestore.getInstance()

        val phoneEditText = findViewById<EditText>(R.id.phone_number)
        val passwordEditText = findViewById<EditText>(R.id.password)

        findViewById<Button>(R.id.login_button).setOnClickListener {
            val phone = phoneEditText.text.toString().trim()
            val password = passwordEditText.text.toString().trim()

            if (phone.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please enter phone number and password", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            db.collection("users").document(phone).get()
                .addOnSuccessListener { document ->
                    val user = document.toObject(User::class.java)
                    if (user == null || !passwordMatches(password, user.password)) {
                        Toast.makeText(this, "Invalid phone number or password!", Toast.LENGTH_SHORT).show()
                        return@addOnSuccessListener
                    }

                    sharedPref.edit().putString("userPhone", phone).apply()
                    Toast.makeText(this, "Welcome ${user.name}!", Toast.LENGTH_SHORT).show()
                    openMainActivity()
                }
                .addOnFailureListener { e ->
                    Log.e("LoginActivity", "Error reading user", e)
                    Toast.makeText(this, "Error logging in. Try again!", Toast.LENGTH_SHORT).show()
                }
        }

        findViewById<TextView>(R.id.sign_up_button).setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
