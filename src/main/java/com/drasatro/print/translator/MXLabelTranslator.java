/*
 * Collects TSC label commands as text in a StringBuilder and hands them out as GBK bytes, with
 * each command ending in a space and a newline. The builder always starts with CLS, and clear()
 * restores that starting state. openCashbox splices the drawer bytes into the same text after
 * decoding them as GBK.
 */
package com.drasatro.print.translator;

import com.drasatro.print.core.MXBaseTranslator;
import com.drasatro.utils.MXPrintHelper;

import java.io.UnsupportedEncodingException;

/**
 * Builds TSC label commands, GBK-encoded: each label starts with CLS, text is placed by TEXT at
 * dot coordinates, and PRINT prints the label the given number of times.
 */
public class MXLabelTranslator implements MXBaseTranslator {

    private StringBuilder commands = new StringBuilder("CLS \n");

    /**
     * Adds a TEXT command.
     *
     * @param x        left position in dots
     * @param y        top position in dots
     * @param font     printer font name, e.g. "TSS24.BF2"
     * @param rotation 0, 90, 180 or 270 degrees
     * @param scale    horizontal and vertical multipliers as "x,y", e.g. "1,1"
     * @param content  the text; a double quote in it is replaced by a single quote so it cannot
     *                 end the quoted string
     */
    public void text(int x, int y, String font, int rotation, String scale, String content) {
        // text(10, 20, "TSS24.BF2", 0, "1,1", "Hi") appends TEXT 10,20,"TSS24.BF2",0,1,1,"Hi"
        // followed by a space and a newline.
        commands.append("TEXT ").append(x).append(',').append(y).append(",\"").append(font)
                .append("\",").append(rotation).append(',').append(scale).append(",\"")
                .append(content.replace('"', '\'')).append("\" \n");
    }

    /**
     * Prints the label times times.
     */
    public void print(int times) {
        commands.append("PRINT ").append(times).append(" \n");
    }

    @Override
    public void openCashbox() {
        byte[] drawer = MXPrintHelper.openMoneyTankLabel();
        if (drawer != null) {
            try {
                // The drawer bytes are stored as GBK text and turned back into bytes by getResult,
                // so they sit in command order with the TEXT and PRINT lines.
                commands.append(new String(drawer, "GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLabel() {
        return true;
    }

    /**
     * The commands so far as GBK bytes.
     */
    @Override
    public Object getResult() {
        try {
            return commands.toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if GBK is unavailable.
            return commands.toString().getBytes();
        }
    }

    @Override
    public void clear() {
        commands = new StringBuilder("CLS \n");
    }
}
