/*
 * Encrypts and decrypts short text with DES, deriving the 8-byte key from any key text through
 * MD5. Cipher bytes go out as hex through MXUtilsMD5.toHex and come back through fromHex. Both
 * directions build a new cipher and key on each call, so the methods share no state.
 */
package com.drasatro.frame.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of text with a text key, as hex, so the result can serve as a
 * preferences key or value. The same text and key always give the same cipher text.
 */
public class MXUtilsDES {

    /**
     * ECB takes no IV, so encrypt and decrypt need only the key text.
     */
    private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

    /**
     * Encrypts the UTF-8 bytes of text; the result is lower-case hex.
     */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec(key)));
            // PKCS5 pads to whole 8-byte blocks: 5 text bytes give 8 cipher bytes (16 hex
            // characters), and 8 text bytes give 16 (32 hex characters).
            return MXUtilsMD5.toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Cipher failures come out unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts hex made by encrypt with the same key; returns null when the text is not such
     * cipher text.
     */
    public static String decrypt(String hex, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec(key)));
            // Malformed hex makes fromHex throw IllegalArgumentException, which is caught below
            // and gives null.
            return new String(cipher.doFinal(fromHex(hex)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * DES takes an 8-byte key; any key text is reduced to 8 bytes through its MD5.
     */
    private static DESKeySpec keySpec(String key) throws GeneralSecurityException {
        // MD5 yields 16 bytes; DESKeySpec uses only the first 8.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new DESKeySpec(md5);
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for anything that is not a hex digit; upper-case digits
            // are accepted as well.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            // "af" gives (10 << 4) | 15 = 0xAF.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
