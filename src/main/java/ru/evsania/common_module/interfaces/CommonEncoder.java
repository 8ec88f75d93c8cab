/*
 * Contract for byte encryption, with a String overload that encodes UTF-8 and returns null for
 * null.
 */
package ru.evsania.common_module.interfaces;

import java.nio.charset.StandardCharsets;

public interface CommonEncoder {
    byte[] encrypt(final byte[] bytes);
    default byte[] encrypt(final String s) {
        if (s == null) return null;
        return encrypt(s.getBytes(StandardCharsets.UTF_8));
    }
}
