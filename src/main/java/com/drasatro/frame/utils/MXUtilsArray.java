/*
 * Joins two byte arrays into a new one for framing outgoing data.
 */
package com.drasatro.frame.utils;

/**
 * Byte array helpers for framing socket and printer data.
 */
public class MXUtilsArray {

    /**
     * Returns a new array holding first followed by second; a null part counts as empty.
     */
    public static byte[] combineArray(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        // Lengths 3 and 2 give a 5-byte result; two nulls give an empty array, never null.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
