/*
 * Logs in as a manager on the app set up with the built-in printer, opens the appointments list
 * under the order tab and prints its one appointment twice. The first slip must carry the
 * appointment's time, kind, service and phone with no reprint mark. The second slip must carry the
 * second-reprint mark. The helpers find the RecyclerView in the shown AppointmentFragment and
 * build its first row straight from the adapter.
 */
package io.ixdenor.pos.cashier.app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.fragment.order.AppointmentFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;


import org.junit.Test;
import org.robolectric.annotation.Config;

/** The appointment slip printed from the appointment list on a SUNMI V2's built-in printer. */
@Config(application = ReceiptPrintTest.SunmiV2.class)
public class AppointmentSlipPrintTest extends AppTestBase {

    @Test
    public void printingAnAppointmentPrintsItsSlipAndMarksARepeat() {
        login("manager", "888888");
        ((ViewGroup) view(R.id.navigation)).getChildAt(2).performClick();
        idle();
        // The tab loads its first list as it opens; the appointments are opened once that load has answered.
        waitFor(() -> listLoaded(OrderFragment.class.getName()));
        click(R.id.rbAppointment);
        waitLoaded(AppointmentFragment.class.getName());
        // The seeded data holds exactly one appointment, and row() relies on that.
        assertEquals(1, list().getAdapter().getItemCount());

        row().findViewById(R.id.tvPrint).performClick();
        // The printer takes the slip line by line on its own thread: wait for all of it.
        waitFor(() -> {
            String text = String.join("\n", ReceiptPrintTest.printer.getPrinted());
            return text.contains("到店时间: 2030-01-01 10:00") && text.contains("预约订单")
                    && text.contains("精致洗车") && text.contains("13800000001");
        });
        String text = String.join("\n", ReceiptPrintTest.printer.getPrinted());
        // The printed text is the assertion message, so a failure shows everything that was
        // printed.
        assertTrue(text, !text.contains("重打印"));

        row().findViewById(R.id.tvPrint).performClick();
        // A second tap on the same row prints as a reprint that carries its count.
        waitFor(() -> String.join("\n", ReceiptPrintTest.printer.getPrinted()).contains("重打印第2次"));
    }

    private RecyclerView list() {
        AppointmentFragment f = shown(AppointmentFragment.class.getName());
        // Null when the fragment is not shown; row() would then throw on rv.
        return f == null ? null : find(f.getView());
    }

    /** The first row as the list's adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    private View row() {
        RecyclerView rv = list();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // The row is created and bound at position 0 without a layout pass, so the click goes to
        // the listener the adapter binds.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    /**
     * A depth-first search that returns the first RecyclerView it meets, the given view included,
     * or null when there is none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
