/*
 * Holds a stateless hex encoder for byte arrays.
 */
package io.ixdenor.pos.cashier.app.utils;

/**
 * Byte helpers for card data read from the terminal's RF reader.
 */
public class ISOUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Two upper-case hex characters per byte, in the order read, e.g. {0x12, 0xAB} gives "12AB";
     * card UIDs are turned into text this way before they are shown or converted further.
     */
    public static String hexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift stops negative bytes from sign-extending, so 0xAB gives
            // indexes 10 and 11, that is "AB".
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
