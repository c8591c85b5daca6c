package com.garbelio.hantaiphone.customLib.features

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Keeps a random 64-byte Realm key on disk, wrapped by an AES-256/GCM key that stays inside the
 * Android KeyStore under KEY_ALIAS.
 */
object RealmEncryptionManager {

    private const val KEY_ALIAS = "RealmKeyAlias"
    private const val ENCRYPTED_KEY_FILE = "realm_key.enc"

    /**
     * Generates and encrypts a new Realm database encryption key, storing it securely
     * in the app's internal storage.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun generateAndStoreRealmKeyIfNeeded(context: Context) {
        val file = File(context.filesDir, ENCRYPTED_KEY_FILE)
        // An existing file is never replaced, so the Realm key stays the same across launches.
        if (!file.exists()) {
            val keyBytes = ByteArray(64)
            SecureRandom().nextBytes(keyBytes)

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKeyStoreKey())
            // The cipher picked a random IV; it must be saved because decryption needs the same
            // one.
            val iv = cipher.iv
            val encryptedKey = cipher.doFinal(keyBytes)

            // Layout: one length byte, then the IV, then ciphertext with the GCM tag appended.
            // write(Int) keeps only the low 8 bits. A failed write leaves no partial file behind,
            // so the next launch makes the key again.
            try {
                FileOutputStream(file).use { fos ->
                    fos.write(iv.size)
                    fos.write(iv)
                    fos.write(encryptedKey)
                }
            } catch (e: IOException) {
                file.delete()
                throw e
            }
        }
    }

    /**
     * Retrieves the decrypted Realm database encryption key from internal storage.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun getRealmKey(context: Context): ByteArray {
        val file = File(context.filesDir, ENCRYPTED_KEY_FILE)
        if (!file.exists()) throw IllegalStateException("Encrypted Realm key not found!")

        val fis = FileInputStream(file)
        // Reads the layout written above: length byte, IV, then the remaining bytes as ciphertext.
        val ivSize = fis.read()
        val iv = ByteArray(ivSize)
        fis.read(iv)
        val encryptedKey = fis.readBytes()
        fis.close()

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // A 128-bit tag is the length the KeyStore cipher uses when encrypting.
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateKeyStoreKey(), spec)

        // Throws AEADBadTagException if the file or the KeyStore key no longer match.
        return cipher.doFinal(encryptedKey)
    }

    /**
     * Creates or loads an encryption key from the Android KeyStore.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun getOrCreateKeyStoreKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

        // If the alias is removed, a new key is made, and it cannot open an existing key file.
        return if (!keyStore.containsAlias(KEY_ALIAS)) {
            val keyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val parameterSpec = KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)  // Use GCM Mode
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build()

            keyGenerator.init(parameterSpec)
            keyGenerator.generateKey()
        } else {
            keyStore.getKey(KEY_ALIAS, null) as SecretKey
        }
    }
}
