/*
 * Text watcher that forwards each of the three TextWatcher callbacks, with their arguments, to an
 * abstract hook run through MXTaskManager.doController.
 */
package info.brilezo.anframe.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import info.brilezo.anframe.manager.MXTaskManager;

public abstract class MXTextWatcher extends MXController implements
        TextWatcher {

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        MXTaskManager.doController(() -> beforeChanged(s, start, count, after));
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        MXTaskManager.doController(() -> onChanged(s, start, before, count));
    }

    @Override
    public void afterTextChanged(final Editable s) {
        MXTaskManager.doController(() -> afterChanged(s));
    }

    protected abstract void beforeChanged(CharSequence s, int start, int count, int after);

    protected abstract void afterChanged(Editable editable);

    protected abstract void onChanged(CharSequence s, int start, int before, int count);

    /**
     * Registers nothing, so init attaches this watcher to no view and MXPushMethod annotations
     * have no effect here; events arrive only after it is added to a text view directly.
     */
    @Override
    public void bindControl(View c, MXViewMethod method) {
    }

}
