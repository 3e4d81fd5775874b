/*
 * Touch handler that invokes the annotated method synchronously for each touch event, with no
 * throttling, and returns its result to Android.
 */
package info.brilezo.anframe.listener;

import android.view.MotionEvent;
import android.view.View;

import com.drasatro.frame.reflection.MXClassParser;

public abstract class MXTouchListener extends MXController implements
        View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MXViewMethod method = methodMap.get(v.getId());
        // The method must take (View, MotionEvent) and return boolean; returning true consumes the
        // event.
        return (Boolean)MXClassParser.invoke(method.getMethod(), this, v, event);
    }

    @Override
    public void bindControl(View c, MXViewMethod method) {
        methodMap.put(c.getId(), method);
        c.setOnTouchListener(this);
    }
}
