package info.brilezo.anframe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 触摸时触发点击事件的 edittext
 *
 */
@SuppressLint("AppCompatCustomView")
public class MXClickEdit extends EditText {

    public MXClickEdit(Context context) {
        super(context);
    }

    public MXClickEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXClickEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int i = 0;

    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One click per gesture: on the lift that only gives the field focus, which the default
        // handling does not count as a click; any other lift is clicked by the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && isFocusableInTouchMode() && !isFocused()) {
            performClick();
        }
        return super.onTouchEvent(event);
    }
}
