/*
 * Registers a user by writing a record to the Firestore users collection, keyed by phone number.
 * onCreate makes sure Firebase is initialised and binds the form. It then wires the sign-up
 * button: trimmed input passes through validateInput, and a read of that phone's document decides
 * the outcome. If the document exists, the phone field is marked as an error. Otherwise a new
 * record with a generated userId, a starting balance of 10 and the hashed password is written,
 * LoginActivity opens and this screen finishes. The login link opens LoginActivity but keeps this
 * screen on the back stack.
 */
package com.example.sanwariya.ui.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.sanwariya.R
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class SignUpActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    private lateinit var nameEditText: EditText
    private lateinit var phoneEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var confirmPasswordEditText: EditText
    private lateinit var ageCheckBox: CheckBox
    private lateinit var signUpButton: Button
    private lateinit var loginLink: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // Initialising only when no app exists avoids the error raised for creating a second
        // default FirebaseApp.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }
        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()
        Log.d("FirebaseInit", "FirebaseAuth instance obtained successfully!")

        nameEditText = findViewById(R.id.name)
        phoneEditText = findViewById(R.id.phone_number)
        passwordEditText = findViewById(R.id.password)
        confirmPasswordEditText = findViewById(R.id.confirm_password)
        ageCheckBox = findViewById(R.id.age_checkbox)
        signUpButton = findViewById(R.id.sign_up_button)
        loginLink = findViewById(R.id.login_link)

        signUpButton.setOnClickListener {

            val name = nameEditText.text.toString().trim()
            val phone = phoneEditText.text.toString().trim()
            // Trimming applies to passwords too, so leading and trailing spaces are dropped before
            // the comparison and before hashing.
            val password = passwordEditText.text.toString().trim()
            val confirmPassword = confirmPasswordEditText.text.toString().trim()

            // Nothing is sent to Firestore unless every check passes.
            if (!validateInput(name, phone, password, confirmPassword)) return@setOnClickListener

            Log.d("SignUpActivity", "Attempting to save user: $phone")
            // Check if phone number already exists in Firestore
            db.collection("users").document(phone).get()
                .addOnSuccessListener { document ->
                    if (document.exists()) {
                        Log.d("SignUpActivity", "Phone number already registered!")
                        phoneEditText.error = "Phone number already registered!"
                        phoneEditText.setBackgroundResource(R.drawable.input_field_error)
                        Toast.makeText(this, "Phone number already registered!", Toast.LENGTH_SHORT).show()
                    } else {
                        Log.d("SignUpActivity", "Phone number is unique, proceeding with registration.")

                        // Save user data in Firestore (No Firebase Authentication)
                        val userId = db.collection("users").document().id // Generate unique ID

                        // The userId comes from a fresh auto-ID reference that is not itself
                        // written; the record is stored under the phone document, so userId is
                        // only a field inside it.
                        val user = hashMapOf(
                            "userId" to userId, // Store the generated User ID
                            "name" to name,
                            "phone" to phone,
                            "balance" to 10,  // Default balance
                            "password" to hashPassword(password)  // Stored as a salted hash, never as typed
                        )

                        // With the phone as document id, a later lookup by phone reaches this
                        // record directly; set replaces whatever is at that path.
                        db.collection("users").document(phone).set(user)
                            .addOnSuccessListener {
                                Log.d("SignUpActivity", "User data saved successfully!")

                                Toast.makeText(this, "Sign Up Successful! You can log in now.", Toast.LENGTH_LONG).show()

                                // Navigate to Login Page
                                val intent = Intent(this, LoginActivity::class.java)
                                startActivity(intent)
                                // Finishing removes the sign-up form from the back stack, so Back
                                // from login does not return to it.
                                finish()
                            }
                            .addOnFailureListener { e ->
                                Log.e("SignUpActivity", "Error adding user to Firestore", e)
                                Toast.makeText(this, "Error saving user data!", Toast.LENGTH_SHORT).show()
                            }
                    }
                }
                .addOnFailureListener { e ->
                    Log.e("SignUpActivity", "Error checking phone number in Firestore", e)
                    Toast.makeText(this, "Error checking phone number. Try again!", Toast.LENGTH_SHORT).show()
                }

        }

        loginLink.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            // No finish here, so Back from LoginActivity returns to this form.
            startActivity(intent)
        }
    }

    /**
     * Every check runs rather than stopping at the first failure, so all problems are marked at
     * once; for example, an empty name and an unchecked age box give both a field error and a
     * toast.
     */
    private fun validateInput(name: String, phone: String, password: String, confirmPassword: String): Boolean {
        var isValid = true

        if (!checkField(name, nameEditText, "Full Name is required!")) isValid = false
        if (!checkField(phone, phoneEditText, "Phone Number is required!")) isValid = false
        if (!checkField(password, passwordEditText, "Password is required!")) isValid = false
        if (!checkField(confirmPassword, confirmPasswordEditText, "Confirm Password is required!")) isValid = false

        // Two empty passwords are equal and skip this branch; checkField has already flagged them.
        // A non-empty confirm field whose background checkField just reset gets the error
        // background again here.
        if (password != confirmPassword) {
            confirmPasswordEditText.error = "Passwords do not match!"
            confirmPasswordEditText.setBackgroundResource(R.drawable.input_field_error)
            isValid = false
        }

        // The age rule has no input field, so it is reported with a toast instead of a field
        // error.
        if (!ageCheckBox.isChecked) {
            Toast.makeText(this, "You must be 18+ to sign up!", Toast.LENGTH_SHORT).show()
            isValid = false
        }

        return isValid
    }

    /**
     * Returns false only for an empty string; the value arrives already trimmed, so an all-space
     * entry counts as empty.
     */
    private fun checkField(value: String, editText: EditText, errorMessage: String): Boolean {
        if (value.isEmpty()) {
            editText.error = errorMessage
            editText.setBackgroundResource(R.drawable.input_field_error)
            // Each failing field requests focus in turn, so the last failing one ends up focused;
            // with name and confirm both empty, focus lands on confirm.
            editText.requestFocus()
            return false
        } else {
            editText.setBackgroundResource(R.drawable.input_field) // Reset if previously invalid
        }
        return true
    }
}
