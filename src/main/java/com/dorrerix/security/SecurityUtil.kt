package com.dorrerix.security

import android.util.Base64
import app.settings.AppSettings
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The crypto that the app shares with its backend, on the key in the settings: AES-256/CBC with a
 * random IV put before the cipher text (Base64 for strings), and HMAC-SHA256 signatures in hex,
 * over "k=v&..." in key order for a map of fields.
 */
object SecurityUtil {
    private const val IV_SIZE = 16

    /**
     * The key is read from the settings on every call, so a changed key applies to the next
     * operation.
     */
    private fun key() = AppSettings.getSecurityKey().toByteArray()

    private fun cipher(mode: Int, iv: ByteArray) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        // The AES key is the SHA-256 of the settings key's bytes, so it is always 32 bytes
        // whatever that key's length. The HMAC uses the raw bytes instead.
        init(mode, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key()), "AES"), IvParameterSpec(iv))
    }

    @JvmStatic
    fun encryptString(plain: String): String {
        // A fresh random IV each time means the same text never encrypts to the same output.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        // Layout is a 16-byte IV followed by the cipher text. For example, 5 bytes of text give 16
        // + 16 = 32 bytes, which is 44 Base64 characters.
        val encrypted = iv + cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.toByteArray())
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptBytes(data: ByteArray): ByteArray =
        cipher(Cipher.DECRYPT_MODE, data.copyOfRange(0, IV_SIZE)).doFinal(data, IV_SIZE, data.size - IV_SIZE)

    @JvmStatic
    fun decryptString(encrypted: String): String = String(decryptBytes(Base64.decode(encrypted, Base64.NO_WRAP)))

    @JvmStatic
    fun decryptSmartScore(data: ByteArray): ByteArray = decryptBytes(data)

    private fun hmac(data: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(key(), "HmacSHA256"))
        // Gives lowercase hex, 64 characters for the 32-byte MAC.
        doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun sign(fields: Map<String, String>): String =
        hmac(fields.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" })

    @JvmStatic
    fun verifySignature(data: String, sign: String): Boolean =
        MessageDigest.isEqual(hmac(data).toByteArray(), sign.lowercase().toByteArray())
}
