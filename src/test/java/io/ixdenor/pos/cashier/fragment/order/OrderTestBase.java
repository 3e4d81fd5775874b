/*
 * Shared steps for the order and appointment tests, built on AppTestBase. They open the orders tab
 * and its lists, tap views inside one named screen, and read a list's rows and texts. Dialogs are
 * found by using their class name as the fragment tag, and a dialog counts as shown only when it
 * is added, not hidden and has a view. A row is built by calling the list's adapter directly, so
 * it reflects the data the screen holds at the moment of the call.
 */
package io.ixdenor.pos.cashier.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;

/** The steps the order and appointment tests share: opening the lists, reading their rows, the dialogs. */
public abstract class OrderTestBase extends AppTestBase {

    /**
     * The orders tab is the third child of the navigation bar.
     */
    protected void openOrders() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(2).performClick();
        idle();
        // The tab shows one of its lists and loads it; other lists are opened once that load has answered.
        waitFor(() -> listLoaded(OrderFragment.class.getName()));
    }

    protected void openTakeout() {
        openOrders();
        click(R.id.rbTakeout);
        waitLoaded(TakeoutFragment.class.getName());
    }

    /** Logs in as manager and opens the appointment list, loaded afresh, with its one appointment. */
    protected void openAppointments() {
        // The flag is set before login so that the appointment list loads anew even when an
        // earlier test in the same JVM has left the no-reload state.
        CashierPool.put("need_fresh_appointment", true);
        login("manager", "888888");
        openOrders();
        click(R.id.rbAppointment);
        waitLoaded(AppointmentFragment.class.getName());
        assertEquals(1, count(AppointmentFragment.class));
    }

    /** Clicks a view of that screen (hidden screens may hold views of the same id). */
    protected void clickIn(Class<? extends Fragment> screen, int id) {
        shown(screen.getName()).getView().findViewById(id).performClick();
        idle();
    }

    /** Taps a tab of that screen's list and waits until the tab's own load has answered. */
    protected void tabIn(Class<? extends Fragment> screen, int id) {
        tab(screen.getName(), id);
    }

    protected RecyclerView list(Class<? extends Fragment> screen) {
        Fragment f = shown(screen.getName());
        // Fails with the screen's simple name when it is not shown, rather than with a null
        // pointer inside find.
        assertNotNull(screen.getSimpleName() + " not shown", f);
        return find(f.getView(), RecyclerView.class);
    }

    protected int count(Class<? extends Fragment> screen) {
        Fragment f = shown(screen.getName());
        // Returns -1 instead of failing when the screen is not shown, so waits can poll this
        // before the screen appears without matching a real count of 0.
        return f == null ? -1 : find(f.getView(), RecyclerView.class).getAdapter().getItemCount();
    }

    /**
     * The row the list's own adapter makes and binds for that position, read from the screen's
     * current data; the list is laid out first, as it is drawn.
     */
    @SuppressWarnings("unchecked")
    protected View row(Class<? extends Fragment> screen, int position) {
        RecyclerView rv = list(screen);
        laidOutRow(rv, position);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // A new holder is created and bound on every call, so the returned view is separate from
        // any row the list draws, bound to the item at that position now.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected Fragment shownDialog(Class<?> dialog) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(dialog.getName());
        // A dialog that was dismissed, is hidden or has no view yet counts as not shown, and null
        // is returned.
        return f != null && f.isAdded() && !f.isHidden() && f.getView() != null ? f : null;
    }

    protected Fragment waitShown(Class<?> dialog) {
        waitFor(() -> shownDialog(dialog) != null);
        // The dialog is looked up again after the wait, since the wait only reports that it
        // appeared.
        return shownDialog(dialog);
    }

    /** Clicks OK of the shown dialog of that class. */
    protected void okIn(Class<?> dialog) {
        // Every dialog these tests confirm has its confirm button under the id btnOk.
        waitShown(dialog).getView().findViewById(R.id.btnOk).performClick();
        idle();
    }
}
