/*
 * Contract for byte decryption, with a String overload that encodes UTF-8 and passes null through.
 */
package ru.evsania.common_module.interfaces;

import java.nio.charset.StandardCharsets;

public interface CommonDecoder {
    byte[] decrypt(final byte[] bytes);
    default byte[] decrypt(final String s) {
        if (s == null) return null;
        return decrypt(s.getBytes(StandardCharsets.UTF_8));
    }
}
