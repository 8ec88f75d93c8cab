/*
 * Encodes with java.util's standard Base64 encoder and decodes by trying three decoders in turn,
 * returning the first result that does not throw.
 */
package ru.evsania.common_module.decoders

import java.util.Base64

object Base64Utils {

    @JvmStatic
    fun decode(value: String): ByteArray {
        return decode(value.toByteArray())
    }

    @JvmStatic
    fun decode(bytes: ByteArray): ByteArray {
        try {
            return Base64.getDecoder().decode(bytes)
        } catch (ex: Exception) {
            // fall back to the next decoder
        }
        try {
            return CommonBase64Impl.decode(bytes)
        } catch (ex: Exception) {
            // fall back to the Android decoder
        }
        // Last attempt, without padding; any exception from it reaches the caller.
        return android.util.Base64.decode(bytes, android.util.Base64.NO_PADDING)
    }

    @JvmStatic
    fun encode(value: String): ByteArray {
        return encode(value.toByteArray())
    }

    @JvmStatic
    fun encode(bytes: ByteArray): ByteArray {
        return Base64.getEncoder().encode(bytes)
    }
}
