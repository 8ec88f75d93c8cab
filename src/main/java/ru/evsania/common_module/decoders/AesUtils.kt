/*
 * Encrypts and decrypts bytes with one shared javax.crypto Cipher, an IV and a key, carrying
 * ciphertext as Base64 bytes. The string constructors derive IV and key from the strings' UTF-8
 * bytes and create the cipher from a transformation name; a failing step is logged and leaves its
 * field null instead of throwing. encrypt and decrypt return null when input or any of those
 * fields is missing. Otherwise they run on Dispatchers.IO and re-initialise the shared cipher
 * under a lock before each doFinal.
 */
package ru.evsania.common_module.decoders

import java.util.logging.Level
import java.util.logging.Logger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AesUtils {

    /**
     * Property initializers run before this body, so the logger already exists when a failing init
     * step logs here.
     */
    constructor(
        initVector: String,
        initKey: String,
    ) {
        this.initVector = initVector
        this.initKey = initKey
        vector = initVector()
        spec = initKey()
        cipher = initCipher()
    }

    /**
     * transformation is set before initCipher reads it; the other constructors keep the default.
     */
    constructor(
        initVector: String,
        initKey: String,
        transformation: String
    ) {
        this.initVector = initVector
        this.initKey = initKey
        this.transformation = transformation
        vector = initVector()
        spec = initKey()
        cipher = initCipher()
    }

    /**
     * The string fields stay null and transformation is never read on this path.
     */
    constructor(
        cipher: Cipher,
        vector: IvParameterSpec,
        spec: SecretKeySpec
    ) {
        this.cipher = cipher
        this.vector = vector
        this.spec = spec
    }

    private var initVector: String? = null
    private var initKey: String? = null

    @Volatile
    private var vector: IvParameterSpec? = null

    @Volatile
    private var spec: SecretKeySpec? = null

    @Volatile
    private var cipher: Cipher? = null

    /**
     * Yields null instead of throwing for a null or blank string; IV length is checked only later,
     * by cipher.init.
     */
    private fun initVector(): IvParameterSpec? {
        return try {
            // The check ignores surrounding control/space chars, but the raw value is used for the bytes
            val vectorKey = initVector.also { vector ->
                if (vector == null || vector.trim { it <= ' ' }.isEmpty()) {
                    throw IllegalArgumentException("initVector is invalid")
                }
            }
            // toByteArray uses UTF-8, so a 16-character ASCII string gives the 16 bytes an AES CBC
            // IV takes.
            IvParameterSpec(vectorKey!!.toByteArray())
        } catch (ex: Exception) {
            logError("Failed to create IvParameterSpec", ex)
            null
        }
    }

    private fun initKey(): SecretKeySpec? {
        return try {
            // A null key becomes empty and is rejected by the same blank check as whitespace-only
            // keys.
            val key = initKey.orEmpty()
            if (key.isBlank()) throw IllegalArgumentException("initKey is invalid")
            // SecretKeySpec does not check AES key length; only 16, 24 or 32 bytes pass
            // cipher.init, others fail there and make encrypt or decrypt return null.
            SecretKeySpec(key.toByteArray(), "AES")
        } catch (ex: Exception) {
            logError("Failed to create SecretKeySpec", ex)
            null
        }
    }

    private var transformation = DEFAUlT_TRANSFORMATION

    private fun initCipher(): Cipher? {
        return try {
            Cipher.getInstance(transformation)
        } catch (ex: Exception) {
            logError("Failed to create Cipher", ex)
            null
        }
    }

    private val TAG: String = AesUtils::class.java.name

    private val logger = Logger.getLogger(TAG)

    /**
     * Passes the message both as the source method name and as the log text, at SEVERE, with the
     * throwable attached.
     */
    private fun logError(message: String, tr: Throwable) {
        logger.logp(Level.SEVERE, TAG, message, message, tr)
    }

    /**
     * True means the call must return null: input null or empty, or cipher, IV or key failed to
     * initialise.
     */
    private fun hasErrorsInInput(plainText: ByteArray?): Boolean {
        if (plainText?.isNotEmpty() != true) return true
        if (cipher == null) return true
        if (vector == null) return true
        if (spec == null) return true
        return false
    }

    suspend fun encrypt(text: String?): ByteArray? {
        if(text == null) return null
        return encrypt(text.toByteArray())
    }

    suspend fun encrypt(plainText: ByteArray?): ByteArray? = withContext(Dispatchers.IO) {
        if (hasErrorsInInput(plainText)) return@withContext null
        return@withContext try {
            // Cipher is stateful, so init and doFinal for one call are locked on the shared
            // instance; re-initialising each time also clears state left by an earlier call in
            // either mode.
            val encryptedBytes = synchronized(cipher!!) {
                cipher!!.init(Cipher.ENCRYPT_MODE, spec, vector)
                cipher!!.doFinal(plainText)
            }
            // Example: 5 plaintext bytes pad to one 16-byte block, which Base64 turns into 24
            // bytes.
            Base64Utils.encode(encryptedBytes)
        } catch (ex: Exception) {
            logError("Error encrypt", ex)
            null
        }
    }

    /**
     * Expects Base64 text, such as the string form of encrypt's output.
     */
    suspend fun decrypt(text: String?): ByteArray? {
        if(text == null) return null
        return decrypt(text.toByteArray())
    }

    suspend fun decrypt(plainText: ByteArray?): ByteArray? = withContext(Dispatchers.IO) {
        if (hasErrorsInInput(plainText)) return@withContext null
        return@withContext try {
            // Decoding runs outside the lock; a Base64 failure is caught below and gives null.
            val bytesToDecode = Base64Utils.decode(plainText!!)
            val decodedResult = synchronized(cipher!!) {
                cipher!!.init(Cipher.DECRYPT_MODE, spec, vector)
                cipher!!.doFinal(bytesToDecode)
            }
            // Plain bytes, not Base64, unlike encrypt's result.
            decodedResult
        } catch (ex: Exception) {
            logError("Error decrypt", ex)
            null
        }
    }

    /**
     * Setters return the builder for chaining and accept null to clear a value.
     */
    class Builder {

        private var initVector: String? = null
        private var initKey: String? = null
        private var cipher: Cipher? = null
        private var vector: IvParameterSpec? = null
        private var spec: SecretKeySpec? = null

        fun setInitVector(initVector: String?): Builder {
            this.initVector = initVector
            return this
        }

        fun setInitKey(initKey: String?): Builder {
            this.initKey = initKey
            return this
        }

        fun setCipher(cipher: Cipher?): Builder {
            this.cipher = cipher
            return this
        }

        fun setIvParameterSpec(vector: IvParameterSpec?): Builder {
            this.vector = vector
            return this
        }

        fun setSecretKeySpec(spec: SecretKeySpec?): Builder {
            this.spec = spec
            return this
        }

        /**
         * The string pair wins when both are set, ignoring any objects; otherwise all three
         * objects are needed. Neither path passes a transformation, so built instances use the
         * default.
         */
        fun build(): AesUtils {
            val vectorString = initVector
            val keyString = initKey
            if (vectorString != null && keyString != null) {
                return AesUtils(vectorString, keyString)
            }
            val cipher = cipher
            val vector = vector
            val spec = spec
            if (cipher != null && vector != null && spec != null) {
                return AesUtils(cipher, vector, spec)
            }
            throw IllegalStateException("Failed to build AesUtils")
        }

    }

    companion object {

        /**
         * AES in CBC mode with PKCS5 padding, so input of any length is padded to whole 16-byte
         * blocks.
         */
        const val DEFAUlT_TRANSFORMATION: String = "AES/CBC/PKCS5PADDING"
    }
}
