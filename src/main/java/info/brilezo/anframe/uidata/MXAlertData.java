/*
 * Holds the settings for one alert dialog: texts, a style code, list choices, listeners, an
 * optional View and a cancelable flag. Every setter stores its value unchecked and returns this,
 * so calls can chain. reset restores all defaults and is what the constructor runs. An instance
 * can therefore be reused: calling reset() first clears whatever the previous alert left behind,
 * then the setters set the new values.
 */
package info.brilezo.anframe.uidata;

import android.content.DialogInterface;
import android.view.View;

import java.io.Serializable;

@SuppressWarnings("unused")
public class MXAlertData implements Serializable {

    /**
     * Five distinct codes, 1 to 5, kept in style; nothing here checks that style holds one of
     * them.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_SINGLE_CHOICE = 2;
    public static final int STYLE_MULTI_CHOICE = 3;
    public static final int STYLE_ITEMS = 4;
    public static final int STYLE_VIEW = 5;

    private String title;
    private String message;
    private String positiveString;
    private String negativeString;
    private String neutralString;
    private int style;

    /**
     * Set to 0 by reset; the value is stored as given.
     */
    private int itemsId;
    /**
     * A single index, separate from checkedItems; reset sets it to 0.
     */
    private int checkedItem;

    /**
     * The setter keeps the array reference it is given, so later changes the caller makes to that
     * array show through getCheckedItems. reset sets it to null.
     */
    private boolean[] checkedItems;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnClickListener itemsListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    private View view;

    /**
     * reset sets this to true, unlike MXDialogData and MXProgressData, whose reset sets their
     * cancelable flag to false.
     */
    private boolean cancelable;

    public MXAlertData() {
        initialize();
    }

    /**
     * Delegates to reset so that construction and reuse share one set of defaults.
     */
    private void initialize() {
        reset();
    }

    /**
     * Restores every field and returns this, so reset().setTitle(...) chains. Title, message and
     * positive button get default Chinese labels; negative and neutral texts become empty strings,
     * not null. All listeners, the view and checkedItems become null, itemsId and checkedItem 0,
     * and cancelable true.
     */
    public MXAlertData reset() {
        setStyle(STYLE_DEFAULT);
        setTitle("标题");
        setMessage("消息");
        setPositiveString("确定");
        // Empty strings rather than null, so readers of these texts get "" after a reset.
        setNegativeString("");
        setNeutralString("");
        setPositiveListener(null);
        setNegativeListener(null);
        setNeutralListener(null);
        setDismissListener(null);
        setItemsId(0);
        setCheckedItem(0);
        setCheckedItems(null);
        setItemsListener(null);
        setMultiChoiceListener(null);
        setView(null);
        setCancelable(true);
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Like every setter here, it assigns without checks and returns this for chaining.
     */
    public MXAlertData setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public MXAlertData setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getPositiveString() {
        return positiveString;
    }

    public MXAlertData setPositiveString(String positiveString) {
        this.positiveString = positiveString;
        return this;
    }

    public String getNegativeString() {
        return negativeString;
    }

    public MXAlertData setNegativeString(String negativeString) {
        this.negativeString = negativeString;
        return this;
    }

    public String getNeutralString() {
        return neutralString;
    }

    public MXAlertData setNeutralString(String neutralString) {
        this.neutralString = neutralString;
        return this;
    }

    public int getStyle() {
        return style;
    }

    public MXAlertData setStyle(int style) {
        this.style = style;
        return this;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public MXAlertData setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    public MXAlertData setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public DialogInterface.OnClickListener getNeutralListener() {
        return neutralListener;
    }

    public MXAlertData setNeutralListener(DialogInterface.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public DialogInterface.OnClickListener getItemsListener() {
        return itemsListener;
    }

    public MXAlertData setItemsListener(DialogInterface.OnClickListener itemsListener) {
        this.itemsListener = itemsListener;
        return this;
    }

    public int getItemsId() {
        return itemsId;
    }

    public MXAlertData setItemsId(int itemsId) {
        this.itemsId = itemsId;
        return this;
    }

    public int getCheckedItem() {
        return checkedItem;
    }

    public MXAlertData setCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
        return this;
    }

    public boolean[] getCheckedItems() {
        return checkedItems;
    }

    /**
     * Stores the given array itself, not a copy.
     */
    public MXAlertData setCheckedItems(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
        return this;
    }

    public DialogInterface.OnMultiChoiceClickListener getMultiChoiceListener() {
        return multiChoiceListener;
    }

    public MXAlertData setMultiChoiceListener(DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
        this.multiChoiceListener = multiChoiceListener;
        return this;
    }

    public View getView() {
        return view;
    }

    /**
     * reset clears the view to null; the View reference is kept as given.
     */
    public MXAlertData setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Unlike the other listeners, this one is set before its getter; reset clears it to null.
     */
    public MXAlertData setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    /**
     * Stored as a primitive, so it is never null; reset makes it true.
     */
    public MXAlertData setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
