/*
 * Stand-in for the class of the same name in the USB pay keyboard SDK (the SDK is not available
 * and no keyboard is attached off the device). A keyboard counts as attached only after
 * PayKeyboard.plugIn (a test does this); its keys are pressed with PayKeyboard.pressKey.
 */
package com.draberia.paykeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * USB pay keyboard with a small display. The layout maps key indices to labels: digits and "."
 * type the amount (two decimals at most), "Backspace" deletes a char, "ESC" clears, and "PAY"
 * asks the listener to pay the amount. An accepted payment clears the amount; a refused one
 * keeps it and shows "支付失败". Other labels (such as "OPT") are only reported as keys.
 */
public class PayKeyboard {

    private static boolean pluggedIn;
    private static PayKeyboard openKeyboard;

    private final Map<Integer, String> layout = new HashMap<Integer, String>();
    private final Map<Integer, Integer> signs = new HashMap<Integer, Integer>();
    private final StringBuilder amount = new StringBuilder();
    private DefaultKeyboardListener listener = new DefaultKeyboardListener();
    private String tip = "";
    private boolean released;

    private PayKeyboard() {
    }

    /** The attached keyboard, or null when none is attached. */
    public static synchronized PayKeyboard get(Context context) {
        return pluggedIn ? new PayKeyboard() : null;
    }

    /** A detector that tells its listener about every USB attach from now on. */
    public static USBDetector getDetector(Context context) {
        final USBDetector detector = new USBDetector();
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                detector.onAttach();
            }
        }, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        return detector;
    }

    /** Attaches a keyboard; the system announces the USB attach. */
    public static void plugIn(Context context) {
        synchronized (PayKeyboard.class) {
            pluggedIn = true;
        }
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
    }

    /** Detaches the keyboard; an open one fails and is released. */
    public static void unplug() {
        PayKeyboard open;
        synchronized (PayKeyboard.class) {
            pluggedIn = false;
            open = openKeyboard;
            openKeyboard = null;
        }
        if (open != null && !open.released) {
            open.released = true;
            open.listener.onException(new IOException("支付键盘已断开"));
        }
    }

    /** Presses and lets go the key at index on the open keyboard; false when none is open. */
    public static boolean pressKey(int index) {
        PayKeyboard open;
        synchronized (PayKeyboard.class) {
            open = openKeyboard;
        }
        if (open == null || open.released) {
            return false;
        }
        open.press(index);
        return true;
    }

    public void setListener(DefaultKeyboardListener listener) {
        this.listener = listener == null ? new DefaultKeyboardListener() : listener;
    }

    public void setLayout(Map<Integer, String> keyMap) {
        layout.clear();
        layout.putAll(keyMap);
    }

    /** Opens the keyboard: onAvailable, or onException when it is no longer attached. */
    public void open() {
        synchronized (PayKeyboard.class) {
            if (pluggedIn) {
                openKeyboard = this;
            }
        }
        if (openKeyboard != this) {
            released = true;
            listener.onException(new IOException("支付键盘未连接"));
            return;
        }
        listener.onAvailable();
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        synchronized (PayKeyboard.class) {
            if (openKeyboard == this) {
                openKeyboard = null;
            }
        }
        listener.onRelease();
    }

    public boolean isReleased() {
        return released;
    }

    /** Sets sign lamp index on the display to state (0 off). */
    public void updateSign(int index, int state) {
        signs.put(index, state);
    }

    /** Shows text in the display's tip line ("" clears it). */
    public void showTip(String text) {
        tip = text == null ? "" : text;
    }

    /** Tip line currently shown. */
    public String getTip() {
        return tip;
    }

    private void press(int index) {
        String key = layout.get(index);
        if (key == null) {
            return;
        }
        listener.onKeyDown(index, key);
        if (key.length() == 1 && (Character.isDigit(key.charAt(0)) || ".".equals(key))) {
            type(key.charAt(0));
        } else if ("Backspace".equals(key) && amount.length() > 0) {
            amount.setLength(amount.length() - 1);
            listener.onDisplayUpdate(amount.toString());
        } else if ("ESC".equals(key)) {
            amount.setLength(0);
            listener.onDisplayUpdate("");
        } else if ("PAY".equals(key) && amount.length() > 0) {
            pay();
        }
        listener.onKeyUp(index, key);
    }

    private void type(char c) {
        String current = amount.toString();
        int dot = current.indexOf('.');
        if (c == '.' && dot >= 0) {
            return;
        }
        if (dot >= 0 && current.length() - dot > 2) {
            return;
        }
        amount.append(c == '.' && current.isEmpty() ? "0." : String.valueOf(c));
        listener.onDisplayUpdate(amount.toString());
    }

    private void pay() {
        final BigDecimal money = new BigDecimal(amount.toString());
        final boolean[] answer = new boolean[2];
        listener.onPay(new IPayRequest() {
            @Override
            public BigDecimal getMoney() {
                return money;
            }

            @Override
            public void setResult(boolean accepted) {
                answer[0] = true;
                answer[1] = accepted;
            }
        });
        if (answer[0] && answer[1]) {
            amount.setLength(0);
            showTip("");
            listener.onDisplayUpdate("");
        } else {
            showTip("支付失败");
        }
    }
}
