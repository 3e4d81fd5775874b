/*
 * Relays traffic from one serial display port to another and pulls out status and amount for a
 * listener. start launches a thread that blocks on the virtual port and gathers up to 32 bytes per
 * frame. It scans them for amount, status and reset codes, reports a new amount with a nonzero
 * status, then writes the buffer to the physical port. stop closes both ports and clears the loop
 * flag, and the thread calls stop itself on an IO failure.
 */
package com.drasatro.display;

import java.io.IOException;
import java.io.InputStream;

/**
 * 监听虚拟客显屏，获取应付（总价），发送到实体的显示屏上
 */
public class MXDisplayHold {

    private byte status;
    private String amount;
    private MXCustomerDisplay pDisplay;
    private MXCustomerDisplay vDisplay;
    /**
     * Volatile because stop runs on a different thread from the reader loop that polls it.
     */
    private volatile boolean flag = true;
    /**
     * Set when an amount is captured and cleared after reporting, so each amount triggers one
     * callback.
     */
    private boolean change = false;
    private MXDisplayListener listener;


    public MXDisplayHold(String p, String v, MXDisplayListener listener) {

        // Either display may be null if its port failed to open; a null pDisplay only skips the
        // forward write.
        pDisplay = MXCustomerDisplay.getNewInstance(p);
        vDisplay = MXCustomerDisplay.getNewInstance(v);
        this.listener = listener;
    }

    public void start() {

        // Without the virtual port there is nothing to read, so no thread is started.
        if (vDisplay == null) {
            return;
        }


        Thread t = new Thread() {
            @Override
            public void run() {
                InputStream reader = vDisplay.getReader();
                try {
                    // The first byte read waits for traffic and is kept as the frame start; the
                    // sleep lets the rest of the frame arrive before the 31-byte read.
                    byte[] first = new byte[1];
                    while (flag && reader.read(first) != -1) {

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        byte[] data = new byte[32];
                        data[0] = first[0];
                        // End of stream here ends the thread without calling stop.
                        if (reader.read(data, 1, 31) == -1) {
                            return;
                        }

                        String temp = new String(data).trim();

                        // An all-blank buffer is neither parsed nor forwarded to the physical
                        // display.
                        if (temp.isEmpty()) {
                            continue;
                        }

                        byte[] bytes = new byte[16];
                        // This local flag marks amount capture and hides the field for the rest of
                        // the loop body; the while condition above still reads the field that stop
                        // clears.
                        boolean flag = false;
                        int index = 0;
                        // Amount text runs from after the bytes 0x1B 0x51 0x41 up to 0x0D. The
                        // pair 0x1B 0x73 takes the next byte as status, and 0x0C resets both. The
                        // i += 2 jumps skip the code bytes so they are not read again as data.
                        for (int i = 0; i < data.length; i++) {

                            if (flag) {
                                if (data[i] == 0x0d) {
                                    amount = new String(bytes).trim();
                                    change = true;
                                    flag = false;
                                } else {
                                    bytes[index++] = data[i];
                                }
                            }
                            // An ESC in the last two positions of the buffer is not parsed.
                            if (i + 2 < data.length && data[i] == 0x1b && data[i + 1] == 0x51) {
                                if (data[i + 2] == 0x41) {
                                    flag = true;
                                    i += 2;
                                }
                            } else if (i + 2 < data.length && data[i] == 0x1b && data[i + 1] == 0x73) {
                                status = data[i + 2];
                                i += 2;
                            } else if (data[i] == 0x0C) {
                                amount = null;
                                status = 0x00;
                            }

                        }

                        // The fields persist across frames, so status from one read and amount
                        // from a later read combine.
                        if (amount != null && status != 0 && change) {
                            listener.onListen(status, amount);
                            change = false;
                        }
                        if (pDisplay != null) {
                            // All 32 buffer bytes are written, whatever count the read returned.
                            pDisplay.getWriter().write(data);
                        }

                    }
                } catch (IOException e) {
                    MXDisplayHold.this.stop();
                }
            }
        };

        t.start();
    }

    /**
     * Each display is null-checked, so this works when a port failed to open; the loop flag is
     * cleared last.
     */
    public void stop() {

        if (pDisplay != null) {
            try {
                pDisplay.getWriter().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            pDisplay.close();
        }

        if (vDisplay != null) {
            try {
                vDisplay.getReader().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            vDisplay.close();
        }

        flag = false;

    }

}
