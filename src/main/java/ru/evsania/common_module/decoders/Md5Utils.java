/*
 * Hashes bytes with MD5 and returns the digest as lowercase hexadecimal text in UTF-8 bytes,
 * through one shared instance from getInstance. A failed digest lookup is retried on each call,
 * and any failure returns null.
 */
package ru.evsania.common_module.decoders;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import ru.evsania.common_module.interfaces.CommonEncoder;

public class Md5Utils implements CommonEncoder {

    private static volatile CommonEncoder INSTANCE = null;

    public synchronized static CommonEncoder getInstance() {
        if (INSTANCE != null)
            return INSTANCE;
        INSTANCE = new Md5Utils();
        return INSTANCE;
    }

    private Md5Utils() {
        // Field initializers run before this body, so the null initializer on digest below does
        // not undo this assignment.
        digest = initMd5();
    }

    @Nullable
    private static MessageDigest initMd5() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception ignored) { }
        return digest;
    }

    private MessageDigest digest = null;

    @Override
    public synchronized byte[] encrypt(byte[] bytes) {
        try {
            MessageDigest t = digest;
            if (t == null) {
                t = initMd5();
                if (t == null) return null;
                digest = t;
            }
            t.update(bytes);
            // digest() also resets the MessageDigest, so the next call starts clean; its 16 bytes
            // become 32 hex characters.
            byte[] messageDigest = t.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : messageDigest) {
                // Masking turns a negative byte such as -1 into 255, giving "ff"; 0x0A gives "a",
                // which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & aByte);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception ignored) {

        }
        return null;
    }
}
