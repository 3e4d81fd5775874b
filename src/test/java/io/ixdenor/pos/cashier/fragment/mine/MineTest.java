package io.ixdenor.pos.cashier.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;

import org.junit.Test;

/** The mine tab: hand-over with its records, and the product list. */
public class MineTest extends AppTestBase {

    @Test
    public void handingOverEndsTheShiftAndLogsOut() {
        login("manager", "888888");
        openMine();
        click(R.id.handOvers);
        waitFor(() -> shown(HandOverFragment.class.getName()) != null
                && ((TextView) view(R.id.tvStartTime)).getText().length() > 0);
        click(R.id.tvPrintThanExit);
        okIn(YesOrNoDialog.class);
        waitFor(() -> shown(LoginFragment.class.getName()) != null);
    }

    @Test
    public void takingAProductOffTheShelfShowsItAsOff() {
        login("manager", "888888");
        openMine();
        click(R.id.btnProductManage);
        waitFor(() -> count(ProductManageFragment.class, R.id.rvProduct) > 0);
        View coffee = row(ProductManageFragment.class, R.id.rvProduct, 0);
        assertEquals("美式咖啡", text(coffee, R.id.tvProductName));
        assertEquals("下架", text(coffee, R.id.btnTakeOffShelve));
        coffee.findViewById(R.id.btnTakeOffShelve).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        waitFor(() -> "上架".equals(text(row(ProductManageFragment.class, R.id.rvProduct, 0), R.id.btnTakeOffShelve)));
        assertEquals("下架", text(row(ProductManageFragment.class, R.id.rvProduct, 0), R.id.tvStatus));
    }

    // ---------------------------------------------------------------------------------------

    private void openMine() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        idle();
        waitFor(() -> shown(MineFragment.class.getName()) != null);
    }

    private RecyclerView list(Class<? extends Fragment> screen, int id) {
        Fragment f = shown(screen.getName());
        assertNotNull(screen.getSimpleName() + " not shown", f);
        View v = f.getView().findViewById(id);
        return v instanceof RecyclerView ? (RecyclerView) v : find(v, RecyclerView.class);
    }

    private int count(Class<? extends Fragment> screen, int id) {
        return shown(screen.getName()) == null ? -1 : list(screen, id).getAdapter().getItemCount();
    }

    /** The row the list's own adapter makes and binds for that position. */
    @SuppressWarnings("unchecked")
    private View row(Class<? extends Fragment> screen, int id, int position) {
        RecyclerView rv = list(screen, id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void okIn(Class<?> dialog) {
        waitFor(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(dialog.getName());
            return f != null && f.isAdded() && f.getView() != null;
        });
        activity.getFragmentManager().findFragmentByTag(dialog.getName()).getView().findViewById(R.id.btnOk).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
