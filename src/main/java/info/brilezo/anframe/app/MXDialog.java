/*
 * Wraps a DialogFragment so that its lifecycle is handed to its own MXFragmentManager, created in
 * onCreate and bound to the host activity's manager. Lifecycle callbacks are passed to that
 * manager, and optional listeners are fired when the view is created, when the dialog is shown (on
 * resume or unhide) and when it closes (on dismiss or hide). Child fragment changes use the child
 * fragment manager from API 17 and the activity's fragment manager below that, with every commit
 * allowing state loss. showAllowingStateLoss adds the dialog itself after setting DialogFragment's
 * private shown flags through reflection.
 */
package info.brilezo.anframe.app;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.handler.MXFragmentHandler;
import info.brilezo.anframe.handler.MXTaskHandler;
import info.brilezo.anframe.manager.MXContextManager;
import info.brilezo.anframe.manager.MXFragmentManager;
import info.brilezo.anframe.manager.MXFragmentManagers;
import info.brilezo.anframe.manager.MXPermissionManager;

import java.lang.reflect.Field;

/**
 * 将DialogFragment封装的实体, 通过添加manager去实现View层和Logic层的拆分.
 *
 * @see MXFragmentManager
 * @see MXFragmentHandler
 */
@SuppressWarnings("unchecked")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MXDialog<D extends MXBaseData> extends DialogFragment implements MXFragment {

    /**
     * Created in onCreate, so getHandler returns null before then.
     */
    private FragmentHandler handler;

    /*Manager Data*/
    protected MXFragmentManager manager;

    /*Listener*/
    private MXFragmentListener onViewCreateListener;
    /**
     * Held as a raw type, so onShow(this) compiles for any F; a listener declared for a different
     * MXFragment subtype fails with ClassCastException when it is called.
     */
    private OnShowListener onShowListener;
    private MXFragmentListener onCloseListener;

    /*Data*/
    protected D data;

    /**
     * 监听View创建.
     */
    @Override
    public void setOnViewCreateListener(MXFragmentListener onViewCreateListener) {
        this.onViewCreateListener = onViewCreateListener;
    }

    /**
     * 监听显示.
     */
    @Override
    public <F extends MXFragment> void setOnShowListener(OnShowListener<F> onShowListener) {
        this.onShowListener = onShowListener;
    }

    /**
     * 监听关闭.
     */
    @Override
    public void setOnCloseListener(MXFragmentListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, in the same order as the activity.
        MXFragmentManagers.fragmentOnCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // The host must implement MXActivity and already hold a manager; otherwise this throws
        // ClassCastException or passes a null parent.
        MXFragmentManager manager = new MXFragmentManager(this, ((MXActivity)getActivity()).getManager());
        // The manager is bound, stored and wrapped in the handler before its own onCreate, so
        // getManager and getHandler already work while it creates.
        manager.bind();
        setManager(manager);
        handler = new FragmentHandler(manager);
        manager.onCreate(savedInstanceState);
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes only from the manager; the superclass implementation is not consulted.
        return manager.onCreateView(inflater, container);
    }


    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manager.onViewCreated(view, savedInstanceState);
        // The listener runs only after the manager has handled the new view, so the views it set
        // up can be seen.
        if (onViewCreateListener != null) onViewCreateListener.onListening(this);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        manager.onStart();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // A hidden dialog resumes without notice. Because this runs on every resume, the show
        // listener can fire many times, e.g. each time the host comes back to the foreground.
        if (!isHidden()) {
            onShow();
            manager.onResume();
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        // As in the activity, the manager pauses and stops before the superclass.
        manager.onPause();
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        manager.onStop();
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The close listener fires after every dismissal; it can also fire from onHiddenChanged,
        // so listeners see both hide and dismiss as closing.
        onClose();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        manager.onDestroyView();
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDetach() {
        manager.onDetach();
        super.onDetach();
    }

    /**
     * 添加隐藏监听.
     * @param hidden 隐藏
     */
    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show or close listeners run before the manager hears of the change, and the superclass
        // is called last.
        if (!hidden) {
            onShow();
        } else {
            onClose();
        }
        manager.onHiddenChanged(hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * 添加显示监听.
     */
    protected void onShow(){
        if (onShowListener != null) onShowListener.onShow(this);
    }

    /**
     * 添加关闭监听.
     */
    protected void onClose(){
        if (onCloseListener != null) onCloseListener.onListening(this);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("tag", getTag());
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the static MXPermissionManager rather than to this dialog's
        // manager, and the superclass is not called.
        MXPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * 通过id寻找View.
     *
     * @param id 视图id
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // getView is null before onCreateView returns and after onDestroyView, which makes this
        // throw a NullPointerException; the cast to T is unchecked.
        return (T) getView().findViewById(id);
    }

    /**
     * 设置数据.
     *
     * @param data 数据
     */
    @Override
    public void setData(MXBaseData data) {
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
     * 添加fragment.
     *
     * @param containerId 容器id
     * @param fragment    fragment
     * @param tag         标签
     */
    @Override
    public void addFragment(@IdRes int containerId, MXFragment fragment, @Nullable String tag) {
        // Child fragment managers exist from API 17. Below that, the fragment is added to the
        // activity's manager, so it is not nested in this dialog. The same check is repeated in
        // each transaction method below.
        if(Build.VERSION.SDK_INT >= 17){
            getChildFragmentManager().beginTransaction().add(containerId, (Fragment) fragment, tag).commitAllowingStateLoss();
        }else{
            getFragmentManager().beginTransaction().add(containerId, (Fragment) fragment, tag).commitAllowingStateLoss();
        }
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
        if(Build.VERSION.SDK_INT >= 17){
            getChildFragmentManager().beginTransaction().hide((Fragment) hideFragment).add(containerId, (Fragment) addFragment, tag).commitAllowingStateLoss();
        }else{
            getFragmentManager().beginTransaction().hide((Fragment) hideFragment).add(containerId, (Fragment) addFragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏当前fragment并显示指定fragment.
     *
     * @param currentFragment 当前fragment
     * @param showFragment    显示的fragment
     */
    @Override
    public void hideAndShowFragment(MXFragment currentFragment, MXFragment showFragment) {
        if(Build.VERSION.SDK_INT >= 17){
            getChildFragmentManager().beginTransaction().hide((Fragment) currentFragment).show((Fragment) showFragment).commitAllowingStateLoss();
        }else{
            getFragmentManager().beginTransaction().hide((Fragment) currentFragment).show((Fragment) showFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 替换指定容器中的fragment.
     *
     * @param containerId 容器id
     * @param fragment    fragment
     */
    @Override
    public void replaceFragment(@IdRes int containerId, MXFragment fragment) {
        if(Build.VERSION.SDK_INT >= 17){
            getChildFragmentManager().beginTransaction().replace(containerId, (Fragment) fragment).commitAllowingStateLoss();
        }else{
            getFragmentManager().beginTransaction().replace(containerId, (Fragment) fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 移除fragment.
     *
     * @param fragment 当前fragment
     */
    @Override
    public void removeFragment(MXFragment fragment) {
        // The manager forgets the tag first, then the fragment is removed from whichever fragment
        // manager the version check selects.
        this.manager.removeFragment(fragment.getTag());
        if(Build.VERSION.SDK_INT >= 17){
            getChildFragmentManager().beginTransaction().remove((Fragment) fragment).commitAllowingStateLoss();
        }else{
            getFragmentManager().beginTransaction().remove((Fragment) fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 返回按钮点击回调.
     * 添加对fragment的返回按钮点击监听
     *
     * @return 指示是否处理事件
     */
    @Override
    public boolean onBackPressed() {
        // Returns the manager's answer about whether it consumed the back press.
        return manager.onBackPressed();
    }

    /**
     * 通过标签寻找fragment.
     *
     * @param tag 标签
     * @return fragment
     */
    @Override
    public MXFragment findFragmentByTag(String tag) {
        // Lookup uses the same fragment manager the transactions above chose, so fragments added
        // here can be found.
        if(Build.VERSION.SDK_INT >= 17){
            return (MXFragment) getChildFragmentManager().findFragmentByTag(tag);
        }else{
            return (MXFragment) getFragmentManager().findFragmentByTag(tag);
        }

    }

    /**
     * 返回控制当前活动的管理器.
     *
     * @return 管理器
     */
    @Override
    public MXFragmentManager getManager() {
        return this.manager;
    }

    /**
     * 设置管理器.
     *
     * @param manager 管理器
     */
    @Override
    public void setManager(MXFragmentManager manager) {
        this.manager = manager;
    }

    /**
     * 允许状态丢失地显示对话框.
     */
    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // reset mDismissed and mShownByMe so the dialog is treated as shown
        try {
            // These private framework field names are not part of the public API; if they are
            // missing, the exception is printed and the dialog is still added below.
            Field dismissField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissField.setAccessible(true);
            dismissField.set(this, false);
            Field shownField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownField.setAccessible(true);
            shownField.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        // Added with no container id, so the dialog's view is placed in its Dialog window rather
        // than in the host layout.
        ft.add(this, tag);
        // Unlike show, this commit does not throw an IllegalStateException after the host has
        // saved its state.
        ft.commitAllowingStateLoss();
    }


    public <T extends MXDialog> T showDialog(Class<T> dialogClass){
        // Only works when the host is an MXCompatActivity, otherwise ClassCastException; the new
        // dialog is added at activity level, not as a child of this one.
        return ((MXCompatActivity<?>)getActivity()).showDialog(dialogClass);
    }


    /**
     * Static nested class, so it holds the manager but no implicit reference to this dialog.
     */
    private static final class FragmentHandler extends MXFragmentHandler<MXBaseFragment> {
        public FragmentHandler(MXFragmentManager manager) {
            super(manager);
        }
    }

}
