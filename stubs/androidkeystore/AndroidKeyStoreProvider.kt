// Stand-in for the "AndroidKeyStore" security provider that Android devices have and Robolectric
// lacks: KeyStore "AndroidKeyStore" and its AES KeyGenerator taking a KeyGenParameterSpec, for
// RealmEncryptionManager. Host-side code (tests, the start launcher) calls install(); the app never
// does. Keys stay in this process.
package androidkeystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class AndroidKeyStoreProvider : Provider(NAME, "1.0", "AndroidKeyStore stand-in for the host") {
    init {
        put("KeyStore.$NAME", KeyStoreImpl::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    /** The key store: AES keys by alias. */
    class KeyStoreImpl : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(
            alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?
        ) {
            if (key !is SecretKey) throw KeyStoreException("Only secret keys are kept")
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?): Unit =
            throw KeyStoreException("Encoded key entries are not supported")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate): Unit =
            throw KeyStoreException("Certificates are not supported")
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?): Unit =
            throw UnsupportedOperationException("The key store can't be exported")
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /** Makes an AES key of the spec's size and keeps it under the spec's alias. */
    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?): Unit =
            throw UnsupportedOperationException("A KeyGenParameterSpec is needed")
        override fun engineInit(keysize: Int, random: SecureRandom?): Unit =
            throw UnsupportedOperationException("A KeyGenParameterSpec is needed")
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            if (params !is KeyGenParameterSpec) {
                throw InvalidAlgorithmParameterException("A KeyGenParameterSpec is needed")
            }
            spec = params
            if (random != null) this.random = random
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = spec ?: throw IllegalStateException("Not initialized")
            val bits = if (spec.keySize > 0) spec.keySize else 256
            // Unlike a key from Android's own keystore, whose material cannot be read out (its
            // getEncoded gives null), this SecretKeySpec holds its bytes in memory and returns
            // them from getEncoded.
            val key = SecretKeySpec(ByteArray(bits / 8).also { random.nextBytes(it) }, "AES")
            keys[spec.keystoreAlias] = key
            return key
        }
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val keys = ConcurrentHashMap<String, SecretKey>()

        /** Registers the provider, in place of one registered before. */
        @JvmStatic
        fun install() {
            synchronized(keys) {
                keys.clear()
                // A provider left by another class loader would not know this one's KeyGenParameterSpec.
                Security.removeProvider(NAME)
                Security.addProvider(AndroidKeyStoreProvider())
            }
        }
    }
}
