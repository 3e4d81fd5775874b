/*
 * Shows the added views as swipeable pages. The anonymous adapter reads the shared pages list
 * directly, so its count and pages always follow that list. addPage appends and notifies the
 * adapter, and the lookup methods return null instead of throwing for an empty list or an
 * out-of-range position.
 */
package info.brilezo.anframe.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The page container of MXStartGuideLayout: a ViewPager over a plain list of page views, one page
 * per added view, in the order added.
 */
public class MXGuidePager extends ViewPager {

    private final List<View> pages = new ArrayList<>();
    /**
     * instantiateItem returns the page view itself as the key, so isViewFromObject is a plain
     * identity check.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // A view can have only one parent, which is why destroyItem removes the page before
            // the pager may add it again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public MXGuidePager(Context context) {
        super(context);
        // Both constructors attach the same adapter, so pages can be added immediately after
        // construction.
        setAdapter(adapter);
    }

    public MXGuidePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /**
     * Appends a page at the end.
     */
    public void addPage(View page) {
        pages.add(page);
        // Without this notification the pager would keep its old page count and never show the new
        // page.
        adapter.notifyDataSetChanged();
    }

    /**
     * The page at the position, or null when there is none.
     */
    public View findPageByPosition(int position) {
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /**
     * The last page, or null when no page was added.
     */
    public View getLastView() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public boolean isEmpty() {
        return pages.isEmpty();
    }
}
