/*
 * Runs an AppCompatActivity whose lifecycle, back key and permission results are passed on to an
 * MXActivityManager, while the activity itself holds a tag, a typed data object and a task
 * handler. Creation runs MXActivityManagers.activityOnCreate, then the platform onCreate, then
 * builds the handler around the manager and lets the manager create. The manager field must
 * therefore be set through setManager before the handler is built. Fragment changes use the
 * framework (non-support) fragment manager and are committed allowing state loss. Dialogs are kept
 * one per class, with the class name as fragment tag, so showDialog and closeDialog find the same
 * instance.
 */
package info.brilezo.anframe.app;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.handler.MXActivityHandler;
import info.brilezo.anframe.handler.MXTaskHandler;
import info.brilezo.anframe.manager.MXActivityManager;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.manager.MXContextManager;

/**
 * 将AppCompatActivity封装的实体, 通过添加manager去实现View层和Logic层的拆分.
 *
 * @see MXActivityManager
 * @see MXActivityHandler
 */
@SuppressWarnings("unchecked")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MXCompatActivity<D extends MXBaseData> extends AppCompatActivity implements MXActivity {

    public static final String DEFAULT_TAG = "main";

    /**
     * Stays null until onCreate runs, so getHandler returns null before then.
     */
    private ActivityHandler handler = null;

    /*Manager Data*/
    protected MXActivityManager manager;

    /*TAG*/
    private String tag = "";

    /*Data*/
    protected D data;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever it does with the activity happens before the
        // platform restores state.
        MXActivityManagers.activityOnCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // The manager must be non-null here: the handler wraps it, and the next line calls it
        // directly, which throws a NullPointerException if setManager was never called.
        handler = new ActivityHandler(manager);
        manager.onCreate(savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        manager.onStart();
    }

    @CallSuper
    @Override
    protected void onPause() {
        // The manager pauses before the platform does, which is the reverse of onStart, where the
        // platform starts first.
        manager.onPause();
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onStop() {
        manager.onStop();
        super.onStop();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current tag under the key "tag"; if setTag was never called, the empty string
        // is saved.
        outState.putString("tag", getTag());
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is handed wholly to the manager together with this activity; the superclass
        // handler is not called.
        manager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // The superclass back behaviour is not invoked here, so what happens on back is left
        // entirely to the manager.
        manager.onBackPressed();
    }

    /**
     * 设置标签.
     */
    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 获取Application.
     */
    @Override
    public MXApplication getMXApplication() {
        // Throws ClassCastException if the application object is not an MXApplication.
        return (MXApplication) getApplication();
    }

    /**
     * 添加fragment.
     *
     * @param containerId 容器id
     * @param fragment    fragment
     * @param tag         标签
     */
    @Override
    public void addFragment(@IdRes int containerId, MXFragment fragment, @Nullable String tag) {
        // commitAllowingStateLoss lets this run after onSaveInstanceState without an
        // IllegalStateException, but the change may be lost if the activity is recreated.
        getFragmentManager().beginTransaction().add(containerId, (Fragment) fragment, tag).commitAllowingStateLoss();
    }

    /**
     * 隐藏另一个fragment并添加自己.
     *
     * @param hideFragment 隐藏的fragment
     * @param containerId  容器id
     * @param addFragment  添加的fragment
     * @param tag          标签
     */
    @Override
    public void hideAndAddFragment(MXFragment hideFragment, @IdRes int containerId, MXFragment addFragment, String tag) {
        getFragmentManager().beginTransaction().hide((Fragment) hideFragment).add(containerId, (Fragment) addFragment, tag).commitAllowingStateLoss();
    }

    /**
     * 隐藏当前fragment并显示指定fragment.
     *
     * @param currentFragment 当前fragment
     * @param showFragment    显示的fragment
     */
    @Override
    public void hideAndShowFragment(MXFragment currentFragment, MXFragment showFragment) {
        getFragmentManager().beginTransaction().hide((Fragment) currentFragment).show((Fragment) showFragment).commitAllowingStateLoss();
    }

    /**
     * 替换指定容器中的fragment.
     *
     * @param containerId 容器id
     * @param fragment    fragment
     */
    @Override
    public void replaceFragment(@IdRes int containerId, MXFragment fragment) {
        getFragmentManager().beginTransaction().replace(containerId, (Fragment) fragment).commitAllowingStateLoss();
    }

    /**
     * 移除fragment.
     *
     * @param fragment 当前fragment
     */
    @Override
    public void removeFragment(MXFragment fragment) {
        // The manager drops its entry for the fragment's tag before the removal transaction is
        // committed.
        this.manager.removeFragment(fragment.getTag());
        getFragmentManager().beginTransaction().remove((Fragment) fragment).commitAllowingStateLoss();
    }

    /**
     * 通过标签寻找fragment.
     *
     * @param tag 标签
     * @return fragment
     */
    @Override
    public MXFragment findFragmentByTag(String tag) {
        // Returns null when no fragment has the tag, and throws ClassCastException if the fragment
        // found is not an MXFragment.
        return (MXFragment) getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 获取标签.
     *
     * @return 标签
     */
    @Override
    public String getTag() {
        return this.tag;
    }

    /**
     * 返回控制当前活动的管理器.
     *
     * @return 管理器
     */
    @Override
    public MXActivityManager getManager() {
        return this.manager;
    }

    /**
     * 设置管理器.
     *
     * @param manager 管理器
     */
    @Override
    public void setManager(MXActivityManager manager) {
        this.manager = manager;
    }

    /**
     * 设置数据.
     *
     * @param data 数据
     */
    @Override
    public void setData(MXBaseData data) {
        // Unchecked cast: because of erasure, a value of the wrong subtype is not caught here but
        // only where it is later used as D.
        this.data = (D) data;
    }

    /**
     * 获取数据.
     *
     * @return 数据
     */
    @Override
    public D getData() {
        return this.data;
    }


    /**
     * 获取处理器.
     *
     * @return 处理器
     */
    @Override
    public MXTaskHandler<? extends MXContextManager> getHandler() {
        return handler;
    }

    /**
     * The dialog class name is the tag. On the first call for a class, a new instance is created
     * and added under that name; a second call finds that instance and only shows it again.
     */
    public <T extends MXDialog> T showDialog(Class<T> dialogClass){
        @SuppressWarnings("unchecked")
        T fragment = (T) findFragmentByTag(dialogClass.getName());
        if(fragment != null){
            getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }else{
            try {
                // Reflective creation needs an accessible no-argument constructor; if it fails,
                // the stack trace is printed and null is returned.
                fragment = dialogClass.newInstance();
                fragment.showAllowingStateLoss(getFragmentManager(), dialogClass.getName());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public void closeDialog(Class<? extends MXDialog> dialogClass){
        MXDialog fragment = (MXDialog) getFragmentManager().findFragmentByTag(dialogClass.getName());
        // Does nothing when no dialog of that class is currently attached.
        if(fragment != null) fragment.dismiss();
    }

    /**
     * Being a static nested class, the handler keeps no implicit reference to the activity, only
     * to the manager it is given.
     */
    private static final class ActivityHandler extends MXActivityHandler<MXCompatActivity> {
        public ActivityHandler(MXActivityManager manager) {
            super(manager);
        }
    }

}
