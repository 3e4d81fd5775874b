/*
 * Stand-in for the Landi PIN pad SDK class of the same name (the vendor library is not available
 * off the terminal).
 */
package com.landicorp.pinpad;

import java.util.List;

/**
 * Byte helpers for the PIN pad requests. Numbers are encoded little-endian.
 */
public final class Utils {

    private Utils() {
    }

    /** numOfIndent tabs, at most 16; none for a negative count. */
    public static String getIndentStr(int numOfIndent) {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < Math.min(numOfIndent, 16); i++) {
            indent.append('\t');
        }
        return indent.toString();
    }

    /** Two bytes, low byte first. */
    public static byte[] getBytes(short value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }

    /** Four bytes, low byte first. */
    public static byte[] getBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** The parts joined in order into one array. */
    public static byte[] sysCopy(List<byte[]> parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] all = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, offset, part.length);
            offset += part.length;
        }
        return all;
    }
}
