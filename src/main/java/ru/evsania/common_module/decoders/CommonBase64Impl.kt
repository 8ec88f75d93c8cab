package ru.evsania.common_module.decoders

import java.util.Base64

/**
 * The lenient decoder that Base64Utils tries after the strict one: it takes the URL-safe
 * alphabet, line breaks and spaces, and missing padding.
 */
internal object CommonBase64Impl {

    fun decode(bytes: ByteArray): ByteArray {
        val text = bytes.toString(Charsets.US_ASCII)
            .filterNot { it.isWhitespace() }
            .replace('-', '+')
            .replace('_', '/')
            .trimEnd('=')
        return Base64.getDecoder().decode(text.padEnd((text.length + 3) / 4 * 4, '='))
    }
}
