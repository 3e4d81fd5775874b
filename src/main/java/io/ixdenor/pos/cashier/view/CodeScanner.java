/*
 * Turns key events from a keyboard-style scanner into whole codes. onKeyDown adds each printable
 * character to a shared buffer, clearing it first when more than a second has passed since the
 * last character. Enter takes the trimmed buffer, empties it and calls the listener with any
 * non-empty code. The view only receives keys while it holds focus, so the screen must give it
 * focus for scanning to work.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Receiver for a scan gun that types like a keyboard: a one-pixel focusable view that collects
 * the characters of the key presses it gets and hands the code to its {@link ScannerListener}
 * when Enter ends it. The screen must keep it focused (requestFocus) while codes may come.
 * Characters older than {@link #MAX_KEY_GAP_MS} before the next one are dropped, so stray key
 * presses do not stick to the next code.
 */
public class CodeScanner extends View {

    /**
     * Receives each complete code.
     */
    public interface ScannerListener {
        void onScanResult(String code);
    }

    /** A scan gun types a whole code well within this gap between keys. */
    private static final long MAX_KEY_GAP_MS = 1000;

    /**
     * Holds the characters typed since the last Enter or time gap; one instance is reused for
     * every code.
     */
    private final StringBuilder buffer = new StringBuilder();
    /**
     * Starts at 0, so the first key always clears the buffer, which is empty at that point anyway.
     */
    private long lastKeyTime;
    private ScannerListener scannerListener;

    public CodeScanner(Context context) {
        super(context);
        init();
    }

    public CodeScanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setScannerListener(ScannerListener listener) {
        this.scannerListener = listener;
    }

    /**
     * The layout's requested size is ignored, so the view is always one pixel.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One pixel keeps it invisible while still able to take focus.
        setMeasuredDimension(1, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both Enter keys end a code; the buffer is emptied even when nothing is delivered, and
        // the event is consumed so that Enter does not move focus.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            String code = buffer.toString().trim();
            buffer.setLength(0);
            if (!code.isEmpty() && scannerListener != null) {
                scannerListener.onScanResult(code);
            }
            return true;
        }
        // Keys with no character, such as Shift, give 0 and go to the default handling; they
        // neither change the buffer nor update the timing.
        int c = event.getUnicodeChar();
        if (c == 0) {
            return super.onKeyDown(keyCode, event);
        }
        long now = SystemClock.uptimeMillis();
        // Example: characters at 100 ms and 1300 ms are 1200 ms apart, which is more than 1000, so
        // the first is dropped and the buffer holds only the second.
        if (now - lastKeyTime > MAX_KEY_GAP_MS) {
            buffer.setLength(0);
        }
        lastKeyTime = now;
        // Each printable key adds one char to the buffer, and the event is consumed.
        buffer.append((char) c);
        return true;
    }
}
