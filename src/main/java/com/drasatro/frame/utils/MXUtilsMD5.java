/*
 * Makes MD5 hex text of strings and supplies the byte-to-hex conversion the other helpers use.
 */
package com.drasatro.frame.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text, used to sign requests.
 */
public class MXUtilsMD5 {

    /**
     * MD5 of the UTF-8 bytes of text as 32 lower-case hex characters.
     */
    public static String getMD5Code(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two lower-case hex characters per byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Shifting a negative byte sign-extends it, and the mask keeps only the high nibble:
            // (byte) 0xAB gives "ab".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16));
            builder.append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
