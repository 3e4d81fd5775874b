/*
 * Steps shared by the member tests, built on AppTestBase's login, waiting and fragment lookup.
 * memberTab and openMember navigate to screens; in and dialogView find a view by id in a shown
 * fragment or dialog and fail with the id's resource name when it is absent. rows and row read the
 * first RecyclerView under a fragment's view. Screens and dialogs are found only by their
 * class-name tags, so a tap that opens one is followed by a wait before its views are read.
 */
package io.ixdenor.pos.cashier.fragment.member;

import static org.junit.Assert.assertNotNull;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;

/**
 * The steps a person takes in the member tab: opening its screens, reading and tapping the views
 * of the screen or dialog shown, the rows of its list, and the toast a step ends with.
 */
public abstract class MemberTestBase extends AppTestBase {

    /**
     * The member tab is the navigation bar's fourth child (index 3); the method returns only once
     * MemberFragment is shown.
     */
    protected void memberTab() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(3).performClick();
        idle();
        waitFor(() -> shown(MemberFragment.class.getName()) != null);
    }

    /**
     * Looks up a view of the member tab, which must already be shown.
     */
    protected View inMember(int id) {
        return in(MemberFragment.class.getName(), id);
    }

    /** Opens the detail of the member found by the keyword, as a person does from the member tab. */
    protected void openMember(String keyword) {
        memberTab();
        // The search screen is opened from the member tab's search entry.
        inMember(R.id.go_search).performClick();
        idle();
        String search = SearchMemberFragment.class.getName();
        // The screen loads its whole list as it opens; a search tapped before that load has
        // answered starts no refresh.
        waitLoaded(search);
        ((TextView) in(search, R.id.etSearch)).setText(keyword);
        in(search, R.id.ivSearch).performClick();
        // The wait is for exactly one row, so the keyword must match a single member; that row is
        // tapped, and the detail's own load is waited on.
        waitFor(() -> rows(shown(search)) == 1 && loaded(search));
        row(shown(search), 0).performClick();
        waitLoaded(MemberDetailFragment.class.getName());
    }

    /** The shown dialog of that class, or null. */
    protected DialogFragment dialog(Class<?> dialog) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(dialog.getName());
        // A dialog that is still registered under its tag while being removed, or before its view
        // exists, counts as not shown. This lets a dialog that closes as it sends be opened again
        // and found afresh.
        return d != null && d.isAdded() && !d.isRemoving() && d.getView() != null ? d : null;
    }

    /** A view of the dialog of that class, once the dialog is shown (taps open dialogs off the main thread). */
    protected View dialogView(Class<?> dialog, int id) {
        waitFor(() -> dialog(dialog) != null);
        // The dialog is looked up again after the wait, because waitFor keeps only whether the
        // condition held.
        DialogFragment d = dialog(dialog);
        View v = d.getView().findViewById(id);
        // The failure message names the id's resource entry, such as edtPWD, rather than its
        // number.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    /**
     * The dialog must be able to accept text in that view; the cast fails if the view is not a
     * TextView.
     */
    protected void dialogType(Class<?> dialog, int id, String text) {
        ((TextView) dialogView(dialog, id)).setText(text);
        idle();
    }

    protected void dialogClick(Class<?> dialog, int id) {
        dialogView(dialog, id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V in(String fragment, int id) {
        Fragment f = shown(fragment);
        // Fails with the fragment's class name when that screen is not shown.
        assertNotNull(fragment + " not shown", f);
        View v = f.getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return (V) v;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * A null fragment gives null here instead of failing, so rows() can be polled before a screen
     * appears.
     */
    private static RecyclerView list(Fragment f) {
        return f == null ? null : find(f.getView(), RecyclerView.class);
    }

    protected static int rows(Fragment f) {
        RecyclerView rv = list(f);
        // Returns -1 when there is no list or no adapter yet, so a wait for 0 rows is not
        // satisfied by a list that has not been set up.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The row view at a position, laid out so that it can be tapped. */
    protected static View row(Fragment f, int position) {
        // The fragment's first RecyclerView supplies the row.
        return laidOutRow(list(f), position);
    }
}
