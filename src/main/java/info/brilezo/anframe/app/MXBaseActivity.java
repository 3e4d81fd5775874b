/*
 * Activity base that hands most lifecycle and back-press handling to an MXActivityManager and
 * carries typed data, a tag and a task handler. onCreate first lets MXActivityManagers run, then
 * builds the handler from the manager that the later callbacks also use. Pause and stop reach the
 * manager before super, while start reaches it after. Fragment operations run on the activity's
 * fragment manager and commit with state loss allowed.
 */
package info.brilezo.anframe.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;

import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.handler.MXActivityHandler;
import info.brilezo.anframe.handler.MXTaskHandler;
import info.brilezo.anframe.manager.MXActivityManager;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.manager.MXContextManager;

public class MXBaseActivity<D extends MXBaseData> extends Activity implements MXActivity {

    public static final String DEFAULT_TAG = "main";

    /**
     * Stored by setData through an unchecked cast, so a wrong subclass fails only where it is used
     * as D.
     */
    protected D data;

    private ActivityHandler handler = null;
    protected MXActivityManager manager;

    /**
     * Starts empty; onSaveInstanceState writes it under the key "tag".
     */
    private String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // manager must be non-null once this call returns, since the lines below dereference it.
        MXActivityManagers.activityOnCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        // Built from the manager, so getHandler returns null before onCreate.
        handler = new ActivityHandler(manager);
        manager.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        manager.onStart();
    }

    @Override
    protected void onPause() {
        manager.onPause();

        super.onPause();
    }

    @Override
    protected void onStop() {
        manager.onStop();

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so that it becomes part of the saved state.
        outState.putString("tag", getTag());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes only to the manager, and super is not called.
        manager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left wholly to the manager; super.onBackPressed is not called here.
        manager.onBackPressed();
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public MXApplication getMXApplication() {
        return (MXApplication) getApplication();
    }

    @Override
    public void addFragment(@IdRes int viewId, MXFragment fragment, @Nullable String tag) {
        // commitAllowingStateLoss lets the transaction run even after state has been saved, but it
        // may then be lost if the activity is recreated.
        getFragmentManager()
                .beginTransaction()
                .add(viewId, (Fragment) fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideAndAddFragment(MXFragment oldFragment, @IdRes int newViewId, MXFragment newFragment, String newTag) {
        getFragmentManager()
                .beginTransaction()
                .hide((Fragment) oldFragment)
                .add(newViewId, (Fragment) newFragment, newTag)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideAndShowFragment(MXFragment hideFragment, MXFragment showFragment) {
        getFragmentManager()
                .beginTransaction()
                .hide((Fragment) hideFragment)
                .show((Fragment) showFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(@IdRes int containerViewId, MXFragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(containerViewId, (Fragment) fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(MXFragment fragment) {
        // The manager is told first, by the fragment's tag, and then the fragment is removed.
        manager.removeFragment(fragment.getTag());

        getFragmentManager()
                .beginTransaction()
                .remove((Fragment) fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public MXFragment findFragmentByTag(String tag) {
        return (MXFragment) getFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public MXActivityManager getManager() {
        return manager;
    }

    @Override
    public void setManager(MXActivityManager manager) {
        this.manager = manager;
    }

    @Override
    public void setData(MXBaseData data) {
        this.data = (D) data;
    }

    @Override
    public D getData() {
        return data;
    }

    @Override
    public MXTaskHandler<? extends MXContextManager> getHandler() {
        return handler;
    }

    /**
     * Task handler bound to this activity's manager.
     */
    private static final class ActivityHandler extends MXActivityHandler<MXBaseActivity> {

        public ActivityHandler(MXActivityManager manager) {
            super(manager);
        }

    }

}
