/*
 * Activity contract: MXBaseContext plus the application, an MXActivityManager, a tag setter and a
 * destroyed check.
 */
package info.brilezo.anframe.app;

import info.brilezo.anframe.manager.MXActivityManager;

public interface MXActivity extends MXBaseContext {

    MXApplication getMXApplication();

    MXActivityManager getManager();

    void setManager(MXActivityManager manager);

    void setTag(String tag);

    boolean isDestroyed();

}
