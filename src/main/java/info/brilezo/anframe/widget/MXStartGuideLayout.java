/*
 * Shows an optional start view and then, only on first run, a swipeable set of guide pages with
 * one indicator dot per page, before removing itself from its parent. init must be called first:
 * it inflates the child views, keeps references to them and registers the page listener that moves
 * the dot highlight. After that the caller adds pages, a start view and click handlers, then calls
 * start(). start() runs listener.onStart on a background thread with the first-run flag, then on
 * the UI thread either reveals the pager and dots or calls destroy. destroy saves is_first_run as
 * false, detaches the view and calls listener.onNext.
 */
package info.brilezo.anframe.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import info.brilezo.anframe.R;
import info.brilezo.anframe.utils.MXUtilsPreferences;

public class MXStartGuideLayout extends LinearLayout {

    private int defaulted; // 默认小圆点资源id
    private int select; // 选中小圆点资源id
    /**
     * Index of the highlighted dot; -1 until init sets it to 0.
     */
    private int lastSelected = -1; // 上一次选中的位置
    private MXGuidePager pageContainer; // 引导页容器
    private LinearLayout dotContainer; // 小圆点容器 
    private RelativeLayout startContainer; // 启动页容器
    /**
     * Lives inside the inflated start container, so it already has a parent when start() runs.
     */
    private ImageView startImage; // 启动页的图，仅作为初始值，setStartPage后将无效
    /**
     * Stays null until one of the setStartPage or setStartPageImage methods runs.
     */
    private View startPage; // 启动页
    private StartListener listener;
    private SelectedListener selectedListener;

    public MXStartGuideLayout(Context context) {
        super(context);
    }

    public MXStartGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXStartGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 使用默认小圆点、设置启动监听
     * @param listener 启动监听
     * @return MXStartGuideLayout 便于链式调用
     */
    public MXStartGuideLayout init(StartListener listener) {
        // Delegates with the library's bundled default and selected dot shapes.
        return init(R.drawable.shap_guide_dot_default, R.drawable.shap_guide_dot_selected, listener);
    }

    /**
     * 初始化引导页，这一调用是必须的
     * 请确保先使用init进行初始化后再进行后续设置，子控件引用、小圆点默认和选中样式都是在这一阶段进行设置
     * @param defaulted R.drawable 默认小圆点资源id
     * @param select R.drawable 选中小圆点资源id
     * @param listener 启动监听
     * @return MXStartGuideLayout 便于链式调用
     */
    public MXStartGuideLayout init(@DrawableRes int defaulted, @DrawableRes int select, StartListener listener) {
        this.defaulted = defaulted;
        this.select = select;
        this.listener = listener;
        // Dot 0 is the one goNext highlights, so the tracker starts there.
        lastSelected = 0;
        // Passing this as root attaches the inflated children to this layout, and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.brilezo_start_guide, this);
        pageContainer = (MXGuidePager) view.findViewById(R.id.sgp_sgl_page_container);
        dotContainer = (LinearLayout) view.findViewById(R.id.ll_sgl_dot_container);
        startContainer = (RelativeLayout) view.findViewById(R.id.ll_sgl_start_container);
        startImage = (ImageView) view.findViewById(R.id.iv_sgl_start_image);
        pageContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips a repeated selection of the same page. Example: moving from page 0 to page
                // 2 resets dot 0 to defaulted, sets dot 2 to select and stores 2. This relies on
                // dotContainer holding exactly one dot per page, which addGuidePage keeps.
                if (lastSelected != position) {
                    ((ImageView) dotContainer.getChildAt(lastSelected)).setImageResource(defaulted);
                    ((ImageView) dotContainer.getChildAt(position)).setImageResource(MXStartGuideLayout.this.select);
                    lastSelected = position;
                    if (selectedListener != null) {
                        selectedListener.onPageSelected(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return this;
    }

    /**
     * 根据位置查找Page
     * @param position
     * @return 指定位置的page
     */
    public View findPageByPosition(int position) {
        // Lookup is delegated to the pager.
        return pageContainer.findPageByPosition(position);
    }

    /**
     * 为Page中的控件添加点击事件，将以setOnClickListener的方式进行绑定
     * @param position 引导页位置
     * @param id 控件id
     * @param clickListener 点击监听
     */
    public void addClickListener(int position, @IdRes int id, OnClickListener clickListener) {
        // findViewById returns null when the id is missing, which makes this call throw a
        // NullPointerException.
        findPageByPosition(position).findViewById(id).setOnClickListener(clickListener);
    }

    /**
     * 为指定引导页中的控件设置默认跳过点击事件
     * @param position 引导页位置
     * @param id 控件id
     * @return
     */
    public MXStartGuideLayout setNextClick(int position, @IdRes int id) {
        // A click on this control ends the guide through destroy.
        findPageByPosition(position).findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        return this;
    }

    /**
     * 为指定控件设置默认跳过点击事件
     * @param view 控件
     * @return
     */
    public MXStartGuideLayout setNextClick(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        return this;
    }

    /**
     * 为引导页最后一页的跳过设置默认点击事件
     * @return
     */
    public MXStartGuideLayout setNextClick() {
        // Binds the skip action to whatever view the pager's getLastView returns.
        return setNextClick(pageContainer.getLastView());
    }

    /**
     * 设置启动页
     * @param startPage 启动页
     * @return
     */
    public MXStartGuideLayout setStartPage(View startPage) {
        this.startPage = startPage;
        // The visible container is the flag that start() checks to decide whether to attach
        // startPage.
        startContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 设置启动页
     * @param layoutId 资源id
     * @return
     */
    public MXStartGuideLayout setStartPage(@LayoutRes int layoutId) {
        // Inflating with a null root drops the XML root's layout params; start() supplies its own.
        startPage = LayoutInflater.from(getContext()).inflate(layoutId, null);
        startContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 设置启动页图片
     * @param resId 资源id
     * @return
     */
    public MXStartGuideLayout setStartPageImage(@DrawableRes int resId) {
        startImage.setImageResource(resId);
        startImage.setVisibility(VISIBLE);
        // Only the image is made visible here; the container's visibility is left as it is.
        startPage = startImage;
        return this;
    }

    /**
     * 添加引导页
     * @param view 引导页
     * @return
     */
    public MXStartGuideLayout addGuidePage(View view) {
        // Every page gets a matching dot at the same index, which keeps pager positions and dot
        // indices aligned.
        pageContainer.addPage(view);
        ImageView dot = new ImageView(getContext());
        dot.setImageResource(defaulted);
        dotContainer.addView(dot);
        return this;
    }

    /**
     * 添加引导页
     * @param layoutId 引导页布局资源id
     * @return
     */
    public MXStartGuideLayout addGuidePage(@LayoutRes int layoutId) {
        return addGuidePage(LayoutInflater.from(getContext()).inflate(layoutId, null));
    }

    /**
     * 添加图片作为引导页，仅作为addGuidePage的快捷用法
     * @param resId
     * @return
     */
    public MXStartGuideLayout addGuidePageImage(@DrawableRes int resId) {
        // Wraps the image in the library's own guide_image layout before adding it as a normal
        // page.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.brilezo_guide_image, null);
        ((ImageView) view.findViewById(R.id.iv_sgl_guide_image)).setImageResource(resId);
        return addGuidePage(view);
    }

    /**
     * 当所有控件以及子控件的引用、点击事件等设置完成后，调用该方法启动引导页/启动页
     */
    public void start() {
        // True only after setStartPage has run.
        if (startContainer.getVisibility() == VISIBLE) {
            // Makes the start view fill the RelativeLayout container on all four sides.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            startPage.setLayoutParams(params);
            // addView throws for a child that already has a parent, so a view that is already
            // attached, such as startImage, is left in place.
            if (startPage.getParent() == null) {
                startContainer.addView(startPage);
            }
        }

        // onStart runs on this worker thread, so it may block, but any view work it does must be
        // posted to the UI thread.
        new Thread() {
            public void run() {
                // Read off the UI thread; the result decides between showing the guide and
                // finishing.
                final boolean    first = MXUtilsPreferences.getBooleanTrue("is_first_run");
                listener.onStart(MXStartGuideLayout.this, first);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goNext(first);
                    }
                });
            }
        }.start();
    }

    /**
     * 展示引导页或结束引导页
     * @param first 是否为首次启动
     */
    private void goNext(boolean first) {
        // The guide is shown only when this is the first run and at least one page exists. For
        // example, first=true with no pages still goes straight to destroy.
        if (first && !pageContainer.isEmpty()) {
            if (startPage != null) {
                startPage.setVisibility(GONE);
            }
            pageContainer.setVisibility(VISIBLE);
            dotContainer.setVisibility(VISIBLE);
            ((ImageView) dotContainer.getChildAt(0)).setImageResource(select);
            lastSelected = 0;
        } else {
            destroy();
        }
    }

    /**
     * 完成引导页，销毁引导页，完全移除该控件
     */
    private void destroy() {
        // Storing false makes every later start() skip the guide pages.
        MXUtilsPreferences.saveBoolean("is_first_run", false);
        ((ViewGroup) getParent()).removeView(this);
        // Called after this view has been removed, so the listener sees the layout already gone.
        listener.onNext();
    }

    /**
     * 选中监听
     */
    public interface SelectedListener {
        /**
         * Receives the new page index only when it differs from the previous one.
         */
        void onPageSelected(int position);
    }

    /**
     * 启动监听
     */
    public interface StartListener {
        /**
         * Called on a background thread with the first-run flag, before the guide is shown or
         * removed.
         */
        void onStart(MXStartGuideLayout self, boolean first);
        /**
         * Called once the guide finishes, from a skip click or from goNext.
         */
        void onNext();
    }

    /**
     * 设置选中监听
     * @param selectedListener 选中监听
     */
    public MXStartGuideLayout setSelectedListener(SelectedListener selectedListener) {
        // May be set at any time; a null value simply turns off the callback.
        this.selectedListener = selectedListener;
        return this;
    }
}
