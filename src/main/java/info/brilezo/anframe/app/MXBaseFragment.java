/*
 * Fragment base that forwards its lifecycle to an MXFragmentManager, lets the manager build the
 * view, and raises show and close callbacks. A show is raised when the fragment resumes while
 * visible or is unhidden, and a close when it stops or is hidden; onViewCreated also notifies a
 * view-created listener. Nested fragment operations use the child fragment manager on API 17 and
 * later, else the parent's, and commit with state loss allowed.
 */
package info.brilezo.anframe.app;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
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

/**
 * fragment 基类
 *
 */
public class MXBaseFragment<D extends MXBaseData> extends Fragment implements MXFragment {

    protected D data;

    private FragmentHandler handler;
    protected MXFragmentManager manager;

    private MXFragmentListener onViewCreateListener;
    /**
     * Raw type, so any generic listener is accepted and onShow passes this fragment through
     * unchecked.
     */
    private OnShowListener onShowListener;
    private MXFragmentListener onCloseListener;

    @Override
    public void setOnViewCreateListener(MXFragmentListener listener) {
        onViewCreateListener = listener;
    }

    @Override
    public <F extends MXFragment> void setOnShowListener(OnShowListener<F> listener) {
        onShowListener = listener;
    }

    @Override
    public void setOnCloseListener(MXFragmentListener listener) {
        onCloseListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must set manager before super.onCreate restores child fragments, which take their
        // manager from this one, and before handler creation and manager.onCreate below.
        MXFragmentManagers.fragmentOnCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        // Built from the manager set above, so getHandler returns null before onCreate.
        handler = new FragmentHandler(manager);
        manager.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return manager.onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        manager.onViewCreated(view, savedInstanceState);

        if (onViewCreateListener != null) {
            // Runs after the manager has set up the view.
            onViewCreateListener.onListening(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        manager.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden fragments resume without a show and without the manager's onResume;
        // onHiddenChanged raises the show when they become visible.
        if (!isHidden()) {
            onShow();
            manager.onResume();
        }
    }

    @Override
    public void onPause() {
        manager.onPause();

        super.onPause();
    }

    @Override
    public void onStop() {
        manager.onStop();

        super.onStop();
        // onClose runs after super.onStop, whether or not the fragment is hidden.
        onClose();
    }

    @Override
    public void onDestroyView() {
        manager.onDestroyView();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        manager.onDetach();

        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show or close is raised before the manager and the platform hear of the change.
        if (!hidden) {
            onShow();
        }
        else {
            onClose();
        }

        manager.onHiddenChanged(hidden);
        super.onHiddenChanged(hidden);
    }

    protected void onShow() {
        if (onShowListener != null) {
            onShowListener.onShow(this);
        }
    }

    protected void onClose() {
        if (onCloseListener != null) {
            onCloseListener.onListening(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("tag", getTag());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the static MXPermissionManager rather than this fragment's manager, and
        // super is not called.
        MXPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so this
        // only works while the view exists.
        return (T) getView().findViewById(id);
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

    @Override
    public boolean onBackPressed() {
        return manager.onBackPressed();
    }

    @SuppressLint("CommitTransaction")
    protected FragmentTransaction beginTransaction() {
        // The child fragment manager exists from JELLY_BEAN_MR1; on older versions nested
        // operations fall back to the manager this fragment belongs to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getChildFragmentManager().beginTransaction();
        }
        else {
            return getFragmentManager().beginTransaction();
        }
    }

    @Override
    public void addFragment(@IdRes int viewId, MXFragment fragment, @Nullable String tag) {
        beginTransaction()
                .add(viewId, (Fragment) fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideAndAddFragment(MXFragment oldFragment, @IdRes int newViewId, MXFragment newFragment, String newTag) {
        beginTransaction()
                .hide((Fragment) oldFragment)
                .add(newViewId, (Fragment) newFragment, newTag)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideAndShowFragment(MXFragment hideFragment, MXFragment showFragment) {
        beginTransaction()
                .hide((Fragment) hideFragment)
                .show((Fragment) showFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void replaceFragment(@IdRes int containerViewId, MXFragment fragment) {
        beginTransaction()
                .replace(containerViewId, (Fragment) fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void removeFragment(MXFragment fragment) {
        manager.removeFragment(fragment.getTag());

        beginTransaction()
                .remove((Fragment) fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public MXFragment findFragmentByTag(String tag) {
        // Uses the same manager choice as beginTransaction, so fragments added here can be found
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return (MXFragment) getChildFragmentManager().findFragmentByTag(tag);
        }
        else {
            return (MXFragment) getFragmentManager().findFragmentByTag(tag);
        }
    }

    @Override
    public MXFragmentManager getManager() {
        return manager;
    }

    @Override
    public void setManager(MXFragmentManager manager) {
        this.manager = manager;
    }

    public <T extends MXDialog> T showDialog(Class<T> dialogClass) {
        // Requires the host activity to be an MXCompatActivity; any other host throws
        // ClassCastException.
        return ((MXCompatActivity<?>) getActivity()).showDialog(dialogClass);
    }

    private static final class FragmentHandler extends MXFragmentHandler<MXBaseFragment> {

        public FragmentHandler(MXFragmentManager manager) {
            super(manager);
        }

    }

}
