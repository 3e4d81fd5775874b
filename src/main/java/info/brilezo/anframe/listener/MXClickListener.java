/*
 * Click handler for views bound from annotated methods. Each click is looked up by view id,
 * throttled by the method's interval and checked with MXInjectors.requireNotEmpty. The method is
 * then invoked through MXTaskManager.doController.
 */
package info.brilezo.anframe.listener;

import android.view.View;

import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.app.MXInjectors;
import info.brilezo.anframe.manager.MXTaskManager;

public abstract class MXClickListener extends MXController implements
        View.OnClickListener {


    @Override
    public void onClick(final View view) {
        final MXViewMethod method = methodMap.get(view.getId());
        final long time = System.currentTimeMillis();
        // With interval 500 and a last click at 1000, a click at 1300 (gap 300) is ignored and one
        // at 1600 (gap 600) runs; the gap must strictly exceed the interval.
        if (time - method.getLastClickTime() > method.getInterval()) {
            // When requireNotEmpty returns true, the click is dropped before the timestamp is
            // updated, so it does not throttle the next click.
            if (MXInjectors.requireNotEmpty(context, method.getMethod())) {
                return;
            }
            MXTaskManager.doController(new Runnable() {
                @Override
                public void run() {
                    // A method with zero parameters gets no arguments; any other method is invoked
                    // with the clicked view as its one argument.
                    if (method.getMethod().getParameterTypes().length == 0) {
                        MXClassParser.invoke(method.getMethod(),
                                MXClickListener.this);
                    } else {
                        MXClassParser.invoke(method.getMethod(),
                                MXClickListener.this, view);
                    }
                }
            });
            method.setLastClickTime(System.currentTimeMillis());
        }
    }

    @Override
    public void bindControl(View c, MXViewMethod method) {
        methodMap.put(c.getId(), method);
        c.setOnClickListener(this);
    }
}
