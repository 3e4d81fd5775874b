/*
 * Wraps the caller's OnItemSelectedListener so that each delivery records the position and bumps a
 * counter. setSelection compares the counter before and after the Spinner's own call. When nothing
 * was delivered and the position is the one last reported, reportAgain calls the listener itself.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner that tells its OnItemSelectedListener about every selection, also when the item
 * picked is the one it last reported (a plain Spinner stays silent then). The login screen
 * relies on this to fill the fields again when a saved shop or account is picked anew.
 */
public class MxSpinner extends Spinner {

    private OnItemSelectedListener listener;
    /** Position last passed to the listener, or INVALID_POSITION before the first. */
    private int reportedPosition = INVALID_POSITION;
    /** Set while a setSelection runs, as one setSelection may call the other. */
    private boolean selecting;
    /** Count of selections passed to the listener, to see whether the Spinner reported one. */
    private int deliveries;

    public MxSpinner(Context context) {
        super(context);
    }

    public MxSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        listener = l;
        // A new listener has heard nothing yet, so no position counts as already reported to it.
        reportedPosition = INVALID_POSITION;
        // The Spinner gets the wrapper, so every report it makes updates reportedPosition and
        // deliveries before it reaches l.
        super.setOnItemSelectedListener(l == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reportedPosition = position;
                deliveries++;
                l.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                reportedPosition = INVALID_POSITION;
                l.onNothingSelected(parent);
            }
        });
    }

    @Override
    public void setSelection(int position) {
        // Only the outermost of nested setSelection calls checks for a missing report. An inner
        // call leaves selecting set, and the outer call clears it after super returns.
        boolean outer = !selecting;
        int before = deliveries;
        selecting = true;
        super.setSelection(position);
        selecting = !outer;
        // With 2 last reported and setSelection(2), the Spinner delivers nothing and reportAgain
        // sends 2. With setSelection(3) and no delivery yet, reportAgain sends nothing, because 3
        // is not the reported position.
        if (outer && deliveries == before) {
            reportAgain(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean outer = !selecting;
        int before = deliveries;
        selecting = true;
        super.setSelection(position, animate);
        selecting = !outer;
        if (outer && deliveries == before) {
            reportAgain(position);
        }
    }

    /**
     * Tells the listener of a selection the Spinner did not report, because it equals the last
     * one reported.
     */
    private void reportAgain(int position) {
        // The position must be the last one reported and lie within the adapter's item count. A
        // shrunk or missing adapter, or a listener removed with null, gets no call.
        if (listener != null && position != INVALID_POSITION && position == reportedPosition
                && getAdapter() != null && position < getAdapter().getCount()) {
            listener.onItemSelected(this, getSelectedView(), position, getAdapter().getItemId(position));
        }
    }
}
