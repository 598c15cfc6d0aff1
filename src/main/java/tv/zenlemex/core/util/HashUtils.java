/*
 * Computes MD5 digests of strings as hex text.
 */
package tv.zenlemex.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of text.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** The MD5 of the text, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            // The text is hashed as UTF-8, so the same string gives the same digest on every
            // device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A negative byte is printed unsigned: -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
