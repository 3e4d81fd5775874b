/*
 * An EditText that regroups its text into blocks of eachLength characters separated by single
 * spaces while the user types, for example "12345678" into "1234 5678". A TextWatcher rebuilds the
 * whole text after each single-character edit and puts the caret at the end. A focus listener also
 * moves the caret to the end whenever the field gains focus. init wires both listeners and is
 * called from every constructor.
 */
package info.brilezo.anframe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 按可自定义的间隔长度用空格分割文本的edittext
 *
 */
@SuppressLint("AppCompatCustomView")
public class MXDivisionEdit extends EditText {

    public MXDivisionEdit(Context context) {
        super(context);
        init();
    }

    public MXDivisionEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MXDivisionEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private String delimiter = " ";//分割符
    private Integer eachLength = 4;//间隔长度
    private String text = "";//文本内容

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs for every touch event the view receives, including down, move and up,
        // so one tap can fire the click listener more than once.
        performClick();
        return super.onTouchEvent(event);
    }


    public void init(){
        this.addTextChangedListener(new DivisionTextWatcher());
        this.setOnFocusChangeListener(new DivisionFocusChangeListener());
    }

    private class DivisionTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text shorter than one block needs no separator, so it is left as typed.
            if (s.length() < eachLength) {
                return;
            }
            // Multi-character changes, such as a paste or the setText below, are skipped. This is
            // also what stops the setText call from re-entering this method endlessly, since that
            // call replaces the whole text in one change.
            if (count > 1) {
                return;
            }
            // Existing spaces are stripped and the blocks rebuilt, so deleting a character shifts
            // later ones into the right groups. With eachLength 4, "1234 56" plus "7" becomes
            // "1234 567".
            char[] number = s.toString().replace(" ", "").toCharArray();
            int length = number.length;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < length; i++) {
                if (i % eachLength == 0 && i != 0) {
                    buffer.append(" ");
                    buffer.append(number[i]);
                } else {
                    buffer.append(number[i]);
                }
            }
            text = buffer.toString();
            setText(text);
            // After a rebuild the caret always goes to the end, even if the edit was made in the
            // middle.
            setSelection(text.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class DivisionFocusChangeListener implements OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setSelection(getText().toString().length());
            }
        }
    }

    public Integer getEachLength() {
        return eachLength;
    }

    /**
     * The value must be positive: 0 makes the i % eachLength in the watcher throw
     * ArithmeticException, and null fails when it is unboxed.
     */
    public void setEachLength(Integer eachLength) {
        this.eachLength = eachLength;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }
}
