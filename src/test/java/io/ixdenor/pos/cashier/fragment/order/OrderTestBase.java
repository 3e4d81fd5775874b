package io.ixdenor.pos.cashier.fragment.order;

import static org.junit.Assert.assertNotNull;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;

/** The steps the order and appointment tests share: opening the lists, reading their rows, the dialogs. */
public abstract class OrderTestBase extends AppTestBase {

    protected void openOrders() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(2).performClick();
        idle();
        waitFor(() -> shown(OrderFragment.class.getName()) != null);
    }

    protected void openTakeout() {
        openOrders();
        click(R.id.rbTakeout);
        waitLoaded(TakeoutFragment.class.getName());
    }

    /** Taps a tab of that screen's list and waits until the tab's own load has answered. */
    protected void tabIn(Class<? extends Fragment> screen, int id) {
        tab(screen.getName(), id);
    }

    protected RecyclerView list(Class<? extends Fragment> screen) {
        Fragment f = shown(screen.getName());
        assertNotNull(screen.getSimpleName() + " not shown", f);
        return find(f.getView(), RecyclerView.class);
    }

    protected int count(Class<? extends Fragment> screen) {
        Fragment f = shown(screen.getName());
        return f == null ? -1 : find(f.getView(), RecyclerView.class).getAdapter().getItemCount();
    }

    /** The row at that position, laid out by the screen's list. */
    protected View row(Class<? extends Fragment> screen, int position) {
        return laidOutRow(list(screen), position);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected Fragment shownDialog(Class<?> dialog) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(dialog.getName());
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null ? f : null;
    }

    protected Fragment waitShown(Class<?> dialog) {
        waitFor(() -> shownDialog(dialog) != null);
        return shownDialog(dialog);
    }

    /** Clicks OK of the shown dialog of that class. */
    protected void okIn(Class<?> dialog) {
        waitShown(dialog).getView().findViewById(R.id.btnOk).performClick();
        idle();
    }
}
