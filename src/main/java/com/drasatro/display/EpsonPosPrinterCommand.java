/*
 * Builds the byte sequences for a customer pole display; each method returns a new array, and the
 * caller writes them to the display's serial port.
 */
package com.drasatro.display;

import java.nio.charset.StandardCharsets;

/**
 * Command bytes of EPSON-protocol customer (pole) displays: initialise, serial rate, which lamp
 * (price, total, paid, change) is lit, and the number shown.
 */
public class EpsonPosPrinterCommand {

    /** ESC @: reset the display and clear it. */
    public static final byte[] ESC_INIT = {0x1B, 0x40};

    /**
     * STX B n: select the serial rate, n being '0' 9600, '1' 4800, '2' 2400, '3' 1200, '4' 600 or
     * '5' 300 bps.
     */
    public static byte[] setDisplayRate(char rate) {
        return new byte[]{0x02, 0x42, (byte) rate};
    }

    /**
     * ESC s n: light the lamp for n, '0' all off, '1' price, '2' total, '3' paid, '4' change.
     */
    public static byte[] setDisplayState(char state) {
        return new byte[]{0x1B, 0x73, (byte) state};
    }

    /**
     * ESC Q A data CR: show the digits (with at most one decimal point) in data.
     */
    public static byte[] sendDisplayData(String data) {
        // Characters outside ASCII become '?' here.
        byte[] text = data.getBytes(StandardCharsets.US_ASCII);
        // Three header bytes plus the closing CR: "12.50" gives 5 text bytes in a 9-byte command,
        // with the text at positions 3 to 7 and CR at 8.
        byte[] command = new byte[text.length + 4];
        command[0] = 0x1B;
        command[1] = 0x51;
        command[2] = 0x41;
        System.arraycopy(text, 0, command, 3, text.length);
        command[command.length - 1] = 0x0D;
        return command;
    }
}
