/*
 * Encrypts and decrypts bytes with a single javax.crypto Cipher, built either from string IV and
 * key or from ready-made Cipher, IvParameterSpec and SecretKeySpec objects. Setup failures are
 * logged and leave the matching field null, and every encrypt or decrypt then checks those fields
 * and its input, returning null rather than throwing. Encrypt passes the ciphertext through
 * Base64Utils.encode, and decrypt runs Base64Utils.decode before the cipher. The public methods
 * are synchronized because they share one Cipher whose init and doFinal calls must not interleave.
 */
package ru.evsania.common_module.decoders;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.evsania.common_module.interfaces.CommonDecoder;
import ru.evsania.common_module.interfaces.CommonEncoder;

public class AesUtils implements CommonDecoder, CommonEncoder {

    /**
     * TAG is static and set at class initialization, before any instance field, so reading it here
     * works despite its later declaration.
     */
    private final Logger logger = Logger.getLogger(TAG);

    private final static String TAG = AesUtils.class.getName();
    /**
     * Public and not final; the transformation field copies it at construction, so a change
     * affects only instances made afterwards.
     */
    public static String DEFAUlT_TRANSFORMATION = "AES/CBC/PKCS5PADDING";

    private volatile SecretKeySpec spec;
    private volatile IvParameterSpec vector;
    private volatile Cipher cipher;
    private String initVector;
    private String initKey;
    /**
     * The Builder and the two-argument constructor keep this default; only the three-argument
     * constructor replaces it.
     */
    private String transformation = DEFAUlT_TRANSFORMATION;

    public static class Builder {

        private String initVector = null;
        private String initKey = null;
        private Cipher cipher = null;
        private IvParameterSpec vector = null;
        private SecretKeySpec spec = null;

        public Builder setInitVector(String initVector) {
            this.initVector = initVector;
            return this;
        }

        public Builder setInitKey(String initKey) {
            this.initKey = initKey;
            return this;
        }

        public Builder setCipher(Cipher cipher) {
            this.cipher = cipher;
            return this;
        }

        public Builder setIvParameterSpec(IvParameterSpec vector) {
            this.vector = vector;
            return this;
        }

        public Builder setSecretKeySpec(SecretKeySpec spec) {
            this.spec = spec;
            return this;
        }


        /**
         * The string pair wins when both pairs are set, and the Builder path always uses the
         * default transformation.
         */
        public AesUtils build() {
            if (initVector != null && initKey != null) {
                return new AesUtils(initVector, initKey);
            } else if (cipher != null && vector != null && spec != null) {
                return new AesUtils(cipher, vector, spec);
            } else {
                throw new IllegalStateException("Failed to build AesUtils");
            }
        }

    }

    public AesUtils(final String initVector, final String initKey, final String transformation) {
        this.initVector = initVector;
        this.initKey = initKey;
        this.transformation = transformation;
        vector = initVector();
        spec = initKey();
        cipher = initCipher();
    }

    public AesUtils(final String initVector, final String initKey) {
        this.initVector = initVector;
        this.initKey = initKey;
        vector = initVector();
        spec = initKey();
        cipher = initCipher();
    }

    /**
     * Leaves initVector, initKey and transformation at their defaults and derives nothing; a null
     * argument only shows up later as a null result.
     */
    public AesUtils(final Cipher cipher, final IvParameterSpec vector, final SecretKeySpec spec) {
        this.cipher = cipher;
        this.vector = vector;
        this.spec = spec;
    }

    @Nullable
    private IvParameterSpec initVector() {
        IvParameterSpec result = null;
        try {
            // Whitespace-only strings are rejected, but a non-blank string is used untrimmed. CBC
            // needs a 16-byte IV, else cipher.init fails later: 16 ASCII characters give 16 UTF-8
            // bytes.
            if (initVector == null || initVector.trim().isEmpty())
                throw new IllegalArgumentException("initVector is invalid");

            result = new IvParameterSpec(initVector.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            logError("Failed to create IvParameterSpec", ex);
        }
        return result;
    }

    @Nullable
    private SecretKeySpec initKey() {
        SecretKeySpec result = null;
        try {
            if (initKey == null || initKey.trim().isEmpty())
                throw new IllegalArgumentException("initKey is invalid");

            // AES takes keys of 16, 24 or 32 bytes; another length is accepted here but makes
            // cipher.init throw, which encrypt and decrypt catch.
            result = new SecretKeySpec(initKey.getBytes(StandardCharsets.UTF_8), "AES");
        } catch (Exception ex) {
            logError("Failed to create SecretKeySpec", ex);
        }
        return result;
    }

    @Nullable
    private Cipher initCipher() {
        try {
            return Cipher.getInstance(transformation);
        } catch (Exception ex) {
            logError("Failed to create Cipher", ex);
            return null;
        }
    }

    private void logError(String msg, Throwable ex) {
        // Passes msg as both the source method name and the message.
        logger.logp(Level.SEVERE, TAG, msg, msg, ex);
    }

    private boolean hasErrorsInInput(byte[] bytes) {
        // Any true condition makes encrypt and decrypt return null, so an empty array or a failed
        // setup never reaches the cipher.
        return bytes == null || bytes.length == 0
                || cipher == null
                || vector == null
                || spec == null;
    }

    @Override
    public synchronized byte[] encrypt(final String s) {
        if (s == null) return null;
        return encrypt(s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public synchronized byte[] encrypt(final byte[] bytes) {
        if (hasErrorsInInput(bytes)) return null;

        try {
            // Initialized on every call so that a previous decrypt does not leave the shared
            // cipher in the wrong mode.
            cipher.init(Cipher.ENCRYPT_MODE, spec, vector);
            final byte[] encrypted = cipher.doFinal(bytes);
            return Base64Utils.encode(encrypted);
        } catch (Exception ex) {
            logError("Error encrypt", ex);
        }
        return null;
    }

    @Override
    public synchronized byte[] decrypt(final String s) {
        if (s == null) return null;
        return decrypt(s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public synchronized byte[] decrypt(final byte[] bytes) {
        if (hasErrorsInInput(bytes)) return null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, spec, vector);
            byte[] decoded = ru.evsania.common_module.decoders.Base64Utils.decode(bytes);
            return cipher.doFinal(decoded);
        } catch (Exception ex) {
            logError("Error decrypt", ex);
        }
        return null;
    }

}
