/*
 * Encodes a slice of a byte array as Base64 text, turning each 3 input bytes into 4 characters and
 * padding the last group with '=' when only one or two bytes are left.
 */
package com.ixdevo.shouyintong.sdk;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks) of a byte range, used to send
 * images to the payment app as text.
 */
public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Encodes len bytes of data starting at offset.
     */
    public static String encode(byte[] data, int offset, int len) {
        // Exact output length, 4 characters per started group of 3 bytes; for example, len 4 gives
        // 8.
        StringBuilder out = new StringBuilder((len + 2) / 3 * 4);
        int end = offset + len;
        for (int i = offset; i < end; i += 3) {
            int b0 = data[i] & 0xFF;
            // Bytes past end read as zero so the shifts still work, and their characters become
            // '='; the two bytes 0x4D 0x61 encode to "TWE=".
            int b1 = i + 1 < end ? data[i + 1] & 0xFF : 0;
            int b2 = i + 2 < end ? data[i + 2] & 0xFF : 0;
            out.append(ALPHABET[b0 >> 2]);
            out.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            out.append(i + 1 < end ? ALPHABET[((b1 & 0x0F) << 2) | (b2 >> 6)] : '=');
            out.append(i + 2 < end ? ALPHABET[b2 & 0x3F] : '=');
        }
        return out.toString();
    }
}
