package com.example.sanwariya.ui.auth

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * Passwords are stored as "pbkdf2:<salt>:<hash>", a salted PBKDF2 hash, never as typed.
 */
private const val PREFIX = "pbkdf2:"
private const val ITERATIONS = 100_000

fun hashPassword(password: String): String {
    val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
    return PREFIX + encode(salt) + ":" + encode(pbkdf2(password, salt))
}

/** Whether [password] is the one [stored] holds; a password stored before hashing is compared as it is. */
fun passwordMatches(password: String, stored: String?): Boolean {
    if (stored == null || !stored.startsWith(PREFIX)) return stored == password
    val (salt, hash) = stored.removePrefix(PREFIX).split(":").map { Base64.decode(it, Base64.NO_WRAP) }
    return MessageDigest.isEqual(pbkdf2(password, salt), hash)
}

private fun pbkdf2(password: String, salt: ByteArray): ByteArray =
    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        .generateSecret(PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).encoded

private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
