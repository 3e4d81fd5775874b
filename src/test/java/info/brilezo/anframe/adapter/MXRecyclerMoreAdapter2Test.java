/*
 * Checks the load-more footer of MXRecyclerMoreAdapter2 through a minimal subclass. A null entry
 * at the end of the item array is reported as view type 1, and the footer holder is created for
 * it. setLoadingNoMore then hides the footer's progress bar and shows the finished text, and
 * setLoadingComplete leaves only the real item counted. The footer holder is built before
 * setLoadingNoMore is called, so the test relies on the adapter updating a footer it has already
 * created.
 */
package info.brilezo.anframe.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.util.CircularArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.anframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The load-more footer: inflated from the aapt-built loading_layout through anframe's own R ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MXRecyclerMoreAdapter2Test {

    /**
     * Supplies only the normal rows, as bare TextViews; the footer row and its layout come from
     * the base adapter.
     */
    private static class TextAdapter extends MXRecyclerMoreAdapter2<String> {
        TextAdapter(Activity activity, RecyclerView recyclerView, CircularArray<String> items) {
            super(activity, recyclerView, items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent) {
            // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    @Test
    public void footerInflatesAndTellsNoMoreThenGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        CircularArray<String> items = new CircularArray<>();
        items.addLast("a");
        // The null after "a" sits at position 1, which the type assertion below shows the adapter
        // reports as the footer type.
        items.addLast(null);
        TextAdapter adapter = new TextAdapter(activity, recyclerView, items);

        assertEquals(1, adapter.getItemViewType(1));
        // The footer is created through the adapter's own onCreateViewHolder with the type it
        // reported, so the real footer layout is inflated.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(recyclerView, adapter.getItemViewType(1));
        adapter.setLoadingNoMore();

        ProgressBar progress = footer.itemView.findViewById(R.id.progress_loading);
        TextView text = footer.itemView.findViewById(R.id.tv_loading);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("已加载完！", text.getText().toString());

        adapter.setLoadingComplete();
        // The count drops from two entries to one: after completion the footer slot is no longer
        // counted.
        assertEquals(1, adapter.getItemCount());
    }
}
