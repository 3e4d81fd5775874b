package info.brilezo.anframe.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build.VERSION_CODES;
import android.support.annotation.IdRes;

import info.brilezo.anframe.manager.MXFragmentManager;

/**
 * Fragment实体的接口, 通过manager去实现View层和Logic层的拆分.
 *
 * @see MXFragmentManager
 */
public interface MXFragment extends MXBaseContext {
    /**
     * 获取父Fragment.
     */
    @TargetApi(VERSION_CODES.JELLY_BEAN_MR1)
    Object getParentFragment();

    /**
     * 是否被移除.
     */
    @TargetApi(VERSION_CODES.HONEYCOMB)
    boolean isDetached();

    /**
     * 监听View创建.
     */
    void setOnViewCreateListener(MXFragmentListener onViewCreateListener);

    /**
     * 监听显示.
     */
    <F extends MXFragment> void setOnShowListener(OnShowListener<F> onShowListener);

    /**
     * 监听关闭.
     */
    void setOnCloseListener(MXFragmentListener onCloseListener);

    /**
     * 设置发生改变时是否保留实体.
     */
    void setRetainInstance(boolean retain);

    /**
     * 是否处理返回按钮点击事件.
     * 对fragment定义一个返回按钮点击监听，得到fragment是否处理事件
     *
     * @return 指示是否处理事件
     */
    boolean onBackPressed();

    /**
     * 隐藏回调.
     *
     * @param hidden 隐藏
     */
    void onHiddenChanged(boolean hidden);

    /**
     * 返回控制当前活动的管理器.
     *
     * @return 管理器
     */
    MXFragmentManager getManager();

    /**
     * 设置管理器.
     *
     * @param manager 管理器
     */
    void setManager(MXFragmentManager manager);

    /**
     * 获取id.
     */
    @IdRes
    int getId();

    /**
     * 获取宿主activity.
     */
    Activity getActivity();

    /**
     * 显示监听. Receives the fragment that was shown, typed as F.
     */
    interface OnShowListener<F extends MXFragment> {
        void onShow(F fragment);
    }

}
