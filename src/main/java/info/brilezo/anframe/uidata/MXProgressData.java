/*
 * Holds the settings for a progress dialog: style, cancel behaviour, icon, title, message, three
 * button texts and their click listeners, and dismiss, key, cancel and show listeners. Every
 * setter stores its value unchecked and returns this for chaining. reset, which the constructor
 * calls, puts back the defaults, so one instance can be reused for the next dialog. Call reset()
 * before setting new values, or settings from the previous dialog remain.
 */
package info.brilezo.anframe.uidata;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import info.brilezo.anframe.R;

public class MXProgressData {

    //region Fields
    private int progressStyle;

    /**
     * reset makes this false.
     */
    private boolean cancelable;

    /**
     * Kept apart from cancelable; reset also makes this false.
     */
    private boolean canceledOnTouchOutside;

    /**
     * Holds a drawable resource id; reset sets R.mipmap.ic_launcher from this module's resources.
     */
    private int icon;

    private String title;

    /**
     * This and the key, cancel and show listeners are stored as given and cleared to null by
     * reset.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private DialogInterface.OnKeyListener keyListener;

    private DialogInterface.OnCancelListener cancelListener;

    /**
     * Click listeners for the three buttons, each paired with the matching text field below; reset
     * clears all three to null.
     */
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener negativeClickListener;
    private DialogInterface.OnClickListener neutralClickListener;

    /**
     * reset sets this and the title to empty strings, not null.
     */
    private String message;
    /**
     * The lowercase spelling carries into getShowlistener and setShowlistener.
     */
    private DialogInterface.OnShowListener showlistener;
    /**
     * The three button texts become "" on reset, not null.
     */
    private String positiveString;
    private String negativeString;
    private String neutralString;


    //endregion

    public MXProgressData() {
        reset();
    }

    /**
     * Returns this so reset() can start a chain of setters. Defaults are spinner style, both
     * cancel flags false, the launcher icon, every listener null and every text "".
     */
    public MXProgressData reset() {
        //region Reset
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // reset sets both cancel flags to false; the constructor's first call establishes these
        // defaults.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // R.mipmap.ic_launcher must exist in this module's resources for the class to compile.
        setIcon(R.mipmap.ic_launcher);
        setDismissListener(null);
        setKeyListener(null);
        setCancelListener(null);
        setShowlistener(null);
        setPositiveClickListener(null);
        setNegativeClickListener(null);
        setNeutralClickListener(null);
        setTitle("");
        setMessage("");
        setPositiveString("");
        setNegativeString("");
        setNeutralString("");
        //endregion
        return this;
    }

    //region Getter and setter

    public int getProgressStyle() {
        return progressStyle;
    }

    /**
     * reset uses ProgressDialog.STYLE_SPINNER; any int is accepted, including
     * ProgressDialog.STYLE_HORIZONTAL.
     */
    public MXProgressData setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public MXProgressData setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public MXProgressData setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Stored as a resource id; 0 or any other int is accepted unchecked.
     */
    public MXProgressData setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Like every setter here, it returns this so calls chain.
     */
    public MXProgressData setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public MXProgressData setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogInterface.OnKeyListener getKeyListener() {
        return keyListener;
    }

    public MXProgressData setKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        return this;
    }

    public DialogInterface.OnCancelListener getCancelListener() {
        return cancelListener;
    }

    public MXProgressData setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DialogInterface.OnClickListener getPositiveClickListener() {
        return positiveClickListener;
    }

    public MXProgressData setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
        return this;
    }

    public DialogInterface.OnClickListener getNegativeClickListener() {
        return negativeClickListener;
    }

    public MXProgressData setNegativeClickListener(DialogInterface.OnClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
        return this;
    }

    public DialogInterface.OnClickListener getNeutralClickListener() {
        return neutralClickListener;
    }

    public MXProgressData setNeutralClickListener(DialogInterface.OnClickListener neutralClickListener) {
        this.neutralClickListener = neutralClickListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public MXProgressData setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogInterface.OnShowListener getShowlistener() {
        return showlistener;
    }

    /**
     * Stores the show listener as given; reset sets it to null.
     */
    public MXProgressData setShowlistener(DialogInterface.OnShowListener showlistener) {
        this.showlistener = showlistener;
        return this;
    }

    public String getPositiveString() {
        return positiveString;
    }

    public MXProgressData setPositiveString(String positiveString) {
        // Stores the text as given; reset sets "".
        this.positiveString = positiveString;
        return this;
    }

    public String getNegativeString() {
        return negativeString;
    }

    public MXProgressData setNegativeString(String negativeString) {
        this.negativeString = negativeString;
        return this;
    }

    public String getNeutralString() {
        return neutralString;
    }

    public MXProgressData setNeutralString(String neutralString) {
        this.neutralString = neutralString;
        return this;
    }

    //endregion
}
