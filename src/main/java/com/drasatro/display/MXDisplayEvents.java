/*
 * Parses serial traffic that arrives through OnAscii as hex text and reports display status and
 * amount to an MXDisplayListener. Amount and status stay in fields between calls, so a status
 * frame and an amount frame that arrive separately still combine into one report; a frame starting
 * with 0C clears both.
 */
package com.drasatro.display;

import com.jacob.com.Variant;

/**
 * 监听客显状态的数据接受事件
 */
public class MXDisplayEvents implements MXSerialEvents {
    private byte status;
    private String amount;
    private boolean change = false;
    private MXDisplayListener listener;

    public MXDisplayEvents(MXDisplayListener listener) {
        this.listener = listener;
    }

    public void OnAscii(Variant[] asciiData) {

        // Element 6 holds the bytes as space-separated hex pairs; frames containing ':' are
        // skipped.
        String value = asciiData[6].getString();
        if (value.isEmpty() || value.contains(":")) {
            return;
        } else if (value.startsWith("1B 51")) {
            String[] temp = value.split(" ");
            byte[] bytes = new byte[16];
            boolean flag = false;
            int index = 0;
            // Tokens are skipped up to the value 0x41, and the ones after it, up to 0x0D, become
            // the amount text; for example "1B 51 41 31 32 0D" leaves two amount bytes.
            for (int i = 0; i < temp.length; i++) {
                int a = Integer.parseInt(temp[i], 16);
                if (!flag) {
                    if (a != 65) {
                    } else {
                        flag = true;
                    }
                } else {
                    if (a == 13) {
                        break;
                    }
                    bytes[index++] = (byte) a;
                }
            }

            amount = new String(bytes).trim();
            change = true;
        } else if (value.startsWith("1B 73")) {
            String[] temp = value.split(" ");
            status = (byte) Integer.parseInt(temp[2], 16);
        } else if (value.startsWith("0C")) {
            amount = null;
            status = 0;
        }

        // A new amount is reported once, through change. With no amount, the status alone is
        // reported on every call that leaves it nonzero.
        if (amount != null && status != 0 && change) {
            listener.onListen(status, amount);
            change = false;
        } else if (amount == null && status != 0 && !change) {
            listener.onListen(status, null);
        }

    }

    @Override
    public void onStart() {
        System.out.println("start listening");
    }

    @Override
    public void onFail() {
        System.out.println("it is fail");
    }
}
