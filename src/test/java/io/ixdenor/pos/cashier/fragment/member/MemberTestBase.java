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

import org.robolectric.shadows.ShadowToast;

/**
 * The steps a person takes in the member tab: opening its screens, reading and tapping the views
 * of the screen or dialog shown, the rows of its list, and the toast a step ends with.
 */
public abstract class MemberTestBase extends AppTestBase {

    protected void memberTab() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(3).performClick();
        idle();
        waitFor(() -> shown(MemberFragment.class.getName()) != null);
    }

    protected View inMember(int id) {
        return in(MemberFragment.class.getName(), id);
    }

    /** Opens the detail of the member found by the keyword, as a person does from the member tab. */
    protected void openMember(String keyword) {
        memberTab();
        inMember(R.id.go_search).performClick();
        idle();
        String search = SearchMemberFragment.class.getName();
        waitFor(() -> shown(search) != null);
        ((TextView) in(search, R.id.etSearch)).setText(keyword);
        in(search, R.id.ivSearch).performClick();
        waitFor(() -> rows(shown(search)) == 1);
        row(shown(search), 0).performClick();
        waitFor(() -> shown(MemberDetailFragment.class.getName()) != null);
    }

    protected View dialogView(Class<?> dialog, int id) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(dialog.getName());
        assertNotNull(dialog.getSimpleName() + " not shown", d);
        View v = d.getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected void dialogType(Class<?> dialog, int id, String text) {
        ((TextView) dialogView(dialog, id)).setText(text);
        idle();
    }

    protected void dialogClick(Class<?> dialog, int id) {
        dialogView(dialog, id).performClick();
        idle();
    }

    /** Bound clicks on one view within a second of each other count once, so a second try waits. */
    protected static void pastClickInterval() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the step and waits for the toast it should end with, once the server has answered. */
    protected void expectToast(String expected, Runnable step) {
        ShadowToast.reset();
        step.run();
        waitFor(() -> expected.equals(latestToast()));
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V in(String fragment, int id) {
        Fragment f = shown(fragment);
        assertNotNull(fragment + " not shown", f);
        View v = f.getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return (V) v;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static RecyclerView list(Fragment f) {
        return f == null ? null : findList(f.getView());
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static int rows(Fragment f) {
        RecyclerView rv = list(f);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The row view at a position, laid out so that it can be tapped. */
    protected static View row(Fragment f, int position) {
        RecyclerView rv = list(f);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
