/*
 * A task handler weakly bound to an MXFragmentManager; it returns that manager's MXFragment cast
 * to F.
 */
package info.brilezo.anframe.handler;

import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.manager.MXFragmentManager;

public class MXFragmentHandler<F extends MXFragment> extends MXTaskHandler<MXFragmentManager> {

    public MXFragmentHandler(MXFragmentManager manager) {
        super(manager);
    }

    /**
     * The cast is unchecked, and a collected manager makes getData() null here.
     */
    public F getFragment() {
        return (F) getData().getMXFragment();
    }
}
