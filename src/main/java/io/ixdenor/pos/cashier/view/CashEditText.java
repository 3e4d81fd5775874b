/*
 * Edit box for the cash screen that keeps its focus and caret while the system keyboard stays
 * hidden, so input comes from the screen's own keys.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of the cash screen, typed on the screen's own keypad: it takes focus and shows a cursor,
 * but never opens the system soft keyboard, which would cover the keypad.
 */
@SuppressLint("AppCompatCustomView")
public class CashEditText extends EditText {

    public CashEditText(Context context) {
        super(context);
        init();
    }

    public CashEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The call exists from Android 5.0 (API 21) on.
        setShowSoftInputOnFocus(false);
        // The cursor is turned on explicitly so that the caret shows where keypad input will go.
        setCursorVisible(true);
    }
}
