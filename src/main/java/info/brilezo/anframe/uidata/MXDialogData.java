/*
 * Holds a message, an optional View and a cancelable flag for a simple dialog, with chained
 * setters. reset, run by the constructor, sets "", null and false.
 */
package info.brilezo.anframe.uidata;

import android.view.View;

@SuppressWarnings("unused")
public class MXDialogData {

    private String message;
    private View view;
    /**
     * Boxed Boolean, so setIsCancelable(null) stores null and getIsCancelable returns it. reset
     * always puts back false.
     */
    private Boolean isCancelable;

    public MXDialogData() {
        initialize();
    }

    private void initialize() {
        reset();
    }

    /**
     * Returns this, so a reused instance can be cleared and refilled in one chain.
     */
    public MXDialogData reset() {
        setMessage("");
        setView(null);
        setIsCancelable(false);
        return this;
    }

    public String getMessage() {
        return message;
    }

    public MXDialogData setMessage(String message) {
        this.message = message;
        return this;
    }

    public View getView() {
        return view;
    }

    public MXDialogData setView(View view) {
        this.view = view;
        return this;
    }

    public Boolean getIsCancelable() {
        return isCancelable;
    }

    public MXDialogData setIsCancelable(Boolean cancelable) {
        isCancelable = cancelable;
        return this;
    }
}
