package info.brilezo.anframe.app;

import info.brilezo.anframe.manager.MXContextManager;

/**
 * Companion holding the default getManager implementation for MXActivity.
 */
public final class MXActivity$_CC {

    /**
     * Delegates straight to the instance method and returns it as the wider context manager type.
     */
    public static MXContextManager $default$getManager(MXActivity mxActivity) {
        return mxActivity.getManager();
    }
}
