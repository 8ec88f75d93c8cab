/*
 * Hashes a string's bytes with MD5 into lowercase hex, and falls back to defaultValue, which
 * defaults to the input itself, if anything throws.
 */
package ru.alrato.api.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.jvm.JvmStatic

object EncryptionUtils {

    @JvmStatic
    @JvmOverloads
    fun md5(input: String, defaultValue: String = input): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            val array = md.digest(input.toByteArray())
            val sb = StringBuilder()
            // Each byte is masked with 0xff, so signed -1 becomes 255 ("ff"), and one-digit values
            // are left-padded, so 10 becomes "0a"; the 16 digest bytes always give 32 characters.
            array.indices.forEach { i ->
                var hex = Integer.toHexString(0xff and array[i].toInt())
                while (hex.length < 2) {
                    hex = "0" + hex
                }
                sb.append(hex)
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            ExceptionCatcher.print(e)
            defaultValue
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            defaultValue
        }
    }

}
