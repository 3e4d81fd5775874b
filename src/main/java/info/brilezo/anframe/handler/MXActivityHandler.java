/*
 * A task handler bound weakly to an MXActivityManager; it hands back that manager's activity cast
 * to the type parameter.
 */
package info.brilezo.anframe.handler;

import android.os.Looper;

import info.brilezo.anframe.app.MXActivity;
import info.brilezo.anframe.manager.MXActivityManager;

public class MXActivityHandler<A extends MXActivity> extends MXTaskHandler<MXActivityManager> {

    public MXActivityHandler(Looper looper, MXActivityManager manager) {
        super(looper, manager);
    }

    public MXActivityHandler(MXActivityManager manager) {
        super(manager);
    }

    /**
     * The cast is unchecked, so a wrong A fails with ClassCastException where the result is used.
     * getData() returns null once the manager has been collected.
     */
    public A getActivity() {
        return (A) getData().getActivity();
    }
}
