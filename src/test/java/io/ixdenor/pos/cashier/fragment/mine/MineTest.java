/*
 * Exercises the mine tab as a logged-in manager: hand-over and logout, and taking products off the
 * shelf singly and in a batch. It also checks the new-product form's validation, and adding,
 * refusing and deleting categories. Lists are read through local helpers. list finds a screen's
 * RecyclerView, and count returns its item count, or -1 when the screen is not shown. row creates
 * and binds a fresh view holder from the adapter rather than reading an on-screen child. Confirm
 * dialogs are answered through okIn, which waits for the dialog's view before tapping OK.
 */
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
import io.ixdenor.pos.cashier.adapter.CateEditAdapter;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.dialog.ChooseCateDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;

import org.junit.Test;

/** The mine tab: hand-over, the product list, a new product, batch operations and categories. */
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
        // The first product starts on the shelf, its button offering to take it off.
        assertEquals("下架", text(coffee, R.id.btnTakeOffShelve));
        coffee.findViewById(R.id.btnTakeOffShelve).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        // After confirming, the button offers to put it back and the status reads off-shelf.
        waitFor(() -> "上架".equals(text(row(ProductManageFragment.class, R.id.rvProduct, 0), R.id.btnTakeOffShelve)));
        assertEquals("下架", text(row(ProductManageFragment.class, R.id.rvProduct, 0), R.id.tvStatus));
    }

    @Test
    public void aNewProductIsCheckedThenSavedAndListed() {
        openProducts();
        click(R.id.btnNew);
        waitFor(() -> shown(NewProductFragment.class.getName()) != null);
        // Saving with no name is refused first.
        expectToast("请输入商品名称", () -> click(R.id.btnAdd));
        type(R.id.etName, "抹茶拿铁");
        click(R.id.iaCate);
        waitFor(() -> shown(ChooseCateDialog.class.getName()) != null);
        // The dialog's first category fills the category field, checked next.
        row(ChooseCateDialog.class, R.id.rvCate, 0).performClick();
        idle();
        assertEquals("饮品", ((TextView) view(R.id.iaCate)).getText().toString());
        type(R.id.etSellingPrice, "25");
        type(R.id.etCurStock, "20000");
        type(R.id.etMaxStock, "10000");
        pastClickInterval();
        // A current stock of 20000, above the maximum of 10000, is refused.
        expectToast("当前库存不能大于最大库存", () -> click(R.id.btnAdd));
        // A stock that is not a whole number is refused, not saved.
        type(R.id.etCurStock, "1.5");
        pastClickInterval();
        expectToast("请输入当前库存", () -> click(R.id.btnAdd));
        type(R.id.etCurStock, "50");
        pastClickInterval();
        // 50 is within 10000, so this save succeeds and the product is listed.
        click(R.id.btnAdd);
        // names returns what is listed so far, which is empty while the list screen is not shown.
        waitFor(() -> "商品保存成功".equals(latestToast()) && names(ProductManageFragment.class).contains("抹茶拿铁"));
    }

    @Test
    public void editingAProductOpensItsForm() {
        openProducts();
        row(ProductManageFragment.class, R.id.rvProduct, 0).findViewById(R.id.btnEditProduct).performClick();
        waitFor(() -> shown(NewProductFragment.class.getName()) != null && "美式咖啡".equals(((TextView) view(R.id.etName)).getText().toString()));
    }

    @Test
    public void batchTakingOffFromTheSortScreenTakesEverySelectedProductOff() {
        openProducts();
        click(R.id.btnSort);
        // The seeded data has two products, both selected by the all box.
        waitFor(() -> count(ProductSortFragment.class, R.id.rvProduct) == 2);
        ((android.widget.CheckBox) view(R.id.chbAll)).setChecked(true);
        click(R.id.tvDown);
        okIn(YesOrNoDialog.class);
        waitFor(() -> "下架".equals(text(row(ProductSortFragment.class, R.id.rvProduct, 0), R.id.tvStatus))
                && "下架".equals(text(row(ProductSortFragment.class, R.id.rvProduct, 1), R.id.tvStatus)));
    }

    @Test
    public void aCategoryWithProductsIsKeptAndANewEmptyOneCanBeDeleted() {
        openProducts();
        click(R.id.btnCate);
        waitFor(() -> count(CateManageFragment.class, R.id.rvCate) == 2);
        // The screen queries the categories as it opens, under its progress.
        waitLoaded(CateManageFragment.class.getName());
        CateManageFragment cates = shown(CateManageFragment.class.getName());
        // Deleting id 11 meets the still-has-products refusal, and the count stays at two.
        cates.onDelete(11);
        okIn(YesOrNoDialog.class);
        waitFor(() -> "该分类下还有商品，不能删除".equals(latestToast()));
        assertEquals(2, count(CateManageFragment.class, R.id.rvCate));

        click(R.id.tvAddCate);
        waitFor(() -> shown(NewCateFragment.class.getName()) != null);
        type(R.id.edtName, "饮品");
        // A name already in use is refused before saving.
        expectToast("已经存在相同的分类名称", () -> click(R.id.tvSave));
        type(R.id.edtName, "甜点");
        pastClickInterval();
        click(R.id.tvSave);
        waitFor(() -> count(CateManageFragment.class, R.id.rvCate) == 3);
        // The new category is the third entry, index 2; its id is read from the adapter's data so
        // that it can be deleted.
        long id = ((CateEditAdapter) list(CateManageFragment.class, R.id.rvCate).getAdapter()).getDataList().get(2).getId();
        cates.onDelete(id);
        okIn(YesOrNoDialog.class);
        waitFor(() -> "删除成功".equals(latestToast()) && count(CateManageFragment.class, R.id.rvCate) == 2);

        // A child category is listed under its parent.
        java.util.List<CategoryData> top = ((CateEditAdapter) list(CateManageFragment.class, R.id.rvCate).getAdapter()).getDataList();
        // The first top-level category becomes the parent of the new child.
        cates.onAddChild(top.get(0));
        waitFor(() -> shown(NewCateFragment.class.getName()) != null);
        type(R.id.edtName, "咖啡");
        pastClickInterval();
        click(R.id.tvSave);
        waitFor(() -> {
            if (shown(CateManageFragment.class.getName()) == null) {
                return false; // the form is still closing
            }
            java.util.List<CategoryData> now = ((CateEditAdapter) list(CateManageFragment.class, R.id.rvCate).getAdapter()).getDataList();
            // The child adds no top-level row: the count stays at 2 and the first category holds
            // exactly that one child.
            return now.size() == 2 && now.get(0).getChild() != null && now.get(0).getChild().size() == 1
                    && "咖啡".equals(now.get(0).getChild().get(0).getCategoryName());
        });
        row(CateManageFragment.class, R.id.rvCate, 0); // the parent's row binds its children
    }

    // ---------------------------------------------------------------------------------------

    private void openProducts() {
        login("manager", "888888");
        openMine();
        click(R.id.btnProductManage);
        waitFor(() -> count(ProductManageFragment.class, R.id.rvProduct) > 0);
    }

    /** The product names the screen's list holds. */
    private java.util.List<String> names(Class<? extends Fragment> screen) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // count is rechecked each step, and the loop stops early with a partial list if the screen
        // goes away mid-read.
        for (int i = 0; shown(screen.getName()) != null && i < count(screen, R.id.rvProduct); i++) {
            names.add(text(row(screen, R.id.rvProduct, i), R.id.tvProductName));
        }
        return names;
    }

    /**
     * Taps the fifth navigation item, index 4, then waits for the mine screen.
     */
    private void openMine() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        idle();
        waitFor(() -> shown(MineFragment.class.getName()) != null);
    }

    private RecyclerView list(Class<? extends Fragment> screen, int id) {
        Fragment f = shown(screen.getName());
        assertNotNull(screen.getSimpleName() + " not shown", f);
        View v = f.getView().findViewById(id);
        // The id may name the list itself or a container holding it, which is then searched with
        // find.
        return v instanceof RecyclerView ? (RecyclerView) v : find(v, RecyclerView.class);
    }

    private int count(Class<? extends Fragment> screen, int id) {
        // Returns -1 instead of calling list, whose assertNotNull would fail a wait that is still
        // in progress.
        return shown(screen.getName()) == null ? -1 : list(screen, id).getAdapter().getItemCount();
    }

    /** The row the list's own adapter makes and binds for that position. */
    @SuppressWarnings("unchecked")
    private View row(Class<? extends Fragment> screen, int id, int position) {
        RecyclerView rv = list(screen, id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // A fresh holder of the position's view type is bound directly, so the row can be read
        // without the list being laid out.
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
            // Ready means added with its view built, so the OK button exists to be found.
            return f != null && f.isAdded() && f.getView() != null;
        });
        // Every dialog passed here has its OK button under btnOk.
        activity.getFragmentManager().findFragmentByTag(dialog.getName()).getView().findViewById(R.id.btnOk).performClick();
        idle();
    }
}
