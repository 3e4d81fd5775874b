/*
 * Builds the bottom tab bar. The setters only store values; build reads them when it creates the
 * tab views, so settings changed after build take effect only when build runs again. build wires
 * each tab's click to initCurrentCheckedIndex, which recolours every tab and asks the
 * MXContextManager to show the tab's fragment in the container. Without setContainer, selection
 * only changes the look.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.manager.MXContextManager;

/**
 * Bottom tab bar of the main screen. It is set up with chained calls (container, colours, sizes,
 * then one addItem per tab) and {@link #build()}, which lays the tabs out in equal widths and
 * opens the first. Tapping a tab, or {@link #initCurrentCheckedIndex(int)}, shows its fragment
 * in the container and switches the tab's icon and title colour to the selected ones.
 */
public class BottomBar extends LinearLayout {

    private final List<Item> items = new ArrayList<>();
    /**
     * Stays null until setContainer is called; while it is null, selecting a tab changes no
     * fragment.
     */
    private MXContextManager manager;
    private int containerId;
    /**
     * Default colours are grey for unselected titles and black for the selected one, both fully
     * opaque ARGB.
     */
    private int titleColorBefore = 0xFF999999;
    private int titleColorAfter = 0xFF000000;
    private int titleSizeSp = 12;
    private int titleIconMarginDp = 5;
    private int iconWidthDp = 25;
    private int iconHeightDp = 25;

    public BottomBar(Context context) {
        super(context);
        init();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * @param manager     the manager that shows the tab fragments
     * @param containerId the view the tab fragments are shown in
     */
    public BottomBar setContainer(MXContextManager manager, int containerId) {
        this.manager = manager;
        this.containerId = containerId;
        return this;
    }

    /**
     * Title colours of an unselected and of the selected tab.
     */
    public BottomBar setTitleBeforeAndAfterColor(int before, int after) {
        this.titleColorBefore = before;
        this.titleColorAfter = after;
        return this;
    }

    /** Title size in sp. */
    public BottomBar setTitleSize(int sp) {
        this.titleSizeSp = sp;
        return this;
    }

    /** Gap between icon and title in dp. */
    public BottomBar setTitleIconMargin(int dp) {
        this.titleIconMarginDp = dp;
        return this;
    }

    /** Icon height in dp. */
    public BottomBar setIconHeight(int dp) {
        this.iconHeightDp = dp;
        return this;
    }

    /** Icon width in dp. */
    public BottomBar setIconWidth(int dp) {
        this.iconWidthDp = dp;
        return this;
    }

    /**
     * Adds a tab showing fragmentClass, with its title and the icons of its unselected and
     * selected states.
     */
    public BottomBar addItem(Class<? extends MXFragment> fragmentClass, String title, int iconBefore, int iconAfter) {
        items.add(new Item(fragmentClass, title, iconBefore, iconAfter));
        return this;
    }

    /**
     * Creates the tab views and opens the first tab.
     */
    public void build() {
        // Old tab views are removed first, so build can be called again without doubling the tabs;
        // the items list itself is kept.
        removeAllViews();
        // Converts dp settings to pixels. Example: 25 dp at density 2 gives 50 px, and the 5 dp
        // margin gives 10 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            item.icon = new ImageView(getContext());
            item.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tab.addView(item.icon, new LayoutParams(Math.round(iconWidthDp * density), Math.round(iconHeightDp * density)));
            item.title = new TextView(getContext());
            item.title.setText(item.text);
            item.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = Math.round(titleIconMarginDp * density);
            tab.addView(item.title, titleParams);
            // A final copy of i is needed because the lambda captures it; each tab selects its own
            // position.
            final int index = i;
            tab.setOnClickListener(v -> initCurrentCheckedIndex(index));
            // Width 0 with weight 1 splits the bar equally, so four tabs each get a quarter of the
            // width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With no items, nothing is selected and no fragment is shown.
        if (!items.isEmpty()) {
            initCurrentCheckedIndex(0);
        }
    }

    /**
     * Selects tab index and shows its fragment; an index without a tab is ignored. The tab
     * fragment forgets the tab it replaced, so back does not walk through earlier tabs while
     * the bar still marks the later one.
     */
    public void initCurrentCheckedIndex(int index) {
        // An out-of-range index returns before anything changes, so neither the colours nor the
        // fragment move.
        if (index < 0 || index >= items.size()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            boolean selected = i == index;
            // Before build, icon and title are null, so only the fragment is switched; after
            // build, both exist together, so checking icon covers the title too.
            if (item.icon != null) {
                item.icon.setImageResource(selected ? item.iconAfter : item.iconBefore);
                item.title.setTextColor(selected ? titleColorAfter : titleColorBefore);
            }
        }
        if (manager != null) {
            MXFragment fragment = manager.showFragment(containerId, items.get(index).fragmentClass);
            // The fragment and its manager may be null, and each is checked before setLastTag is
            // called.
            if (fragment != null && fragment.getManager() != null) {
                fragment.getManager().setLastTag(null);
            }
        }
    }

    /** One tab: what it shows and how it looks. */
    private static class Item {
        /**
         * The tab's fragment class, its title text and the drawable resources for its two states,
         * fixed when the tab is added.
         */
        final Class<? extends MXFragment> fragmentClass;
        final String text;
        final int iconBefore;
        final int iconAfter;
        /**
         * Filled in by build, and null before it.
         */
        ImageView icon;
        TextView title;

        Item(Class<? extends MXFragment> fragmentClass, String text, int iconBefore, int iconAfter) {
            this.fragmentClass = fragmentClass;
            this.text = text;
            this.iconBefore = iconBefore;
            this.iconAfter = iconAfter;
        }
    }
}
