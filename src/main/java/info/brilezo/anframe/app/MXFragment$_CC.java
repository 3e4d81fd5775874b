package info.brilezo.anframe.app;

import info.brilezo.anframe.manager.MXContextManager;

/**
 * Companion class holding the default getManager implementation of MXFragment.
 */
public final class MXFragment$_CC {
    /**
     * Static helper that forwards to fragment.getManager(); its return type is widened to
     * MXContextManager.
     */
    public static MXContextManager $default$getManager(MXFragment fragment) {
        return fragment.getManager();
    }
}
