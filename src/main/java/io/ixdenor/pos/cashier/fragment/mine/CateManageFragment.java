/*
 * Manages product categories in a list. It fetches the categories when shown, lets the user
 * reorder them by dragging up or down, and opens edit, add-child and delete flows from the
 * adapter's callbacks. Results come back to the handler methods bound to INIT_DATA, UPDATE_FAIL
 * and DELETE_SUCCESS. The failure and delete handlers refetch the list, and INIT_DATA parses and
 * shows it. The parsed list is kept in a field and passed to NewCateFragment whenever that screen
 * is opened. A new order is uploaded once per finished drag.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CateEditAdapter;
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateOperateListener;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.CateSortData;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.util.ArrayList;

@MXInjectLayout(R.layout.fragment_cate_manage)
public class CateManageFragment extends MXBaseFragment implements CateOperateListener {
    public static final int INIT_DATA = 1;
    public static final int UPDATE_FAIL = 2;
    public static final int DELETE_SUCCESS = 3;

    @MXBindView(R.id.rvCate)
    private RecyclerView rvCate;

    /**
     * Holds the last parsed category list. It is null before the first result arrives and after an
     * empty result, and it is handed to NewCateFragment as it is.
     */
    private ArrayList<CategoryData> categoryDataArrayList;

    private CateEditAdapter cateEditAdapter;

    private ItemTouchHelper itemTouchHelper;

    /**
     * onMove sets this flag and clearView reads and resets it, so a drag across several rows sends
     * one upload instead of one per step.
     */
    private boolean hasMove = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStartDrags(final CateEditAdapter.CaHolder holder) {
        // The helper is created in onViewCreated, so a drag can only start once the view exists.
        itemTouchHelper.startDrag(holder);
    }

    @Override
    public void onEdit(final CategoryData parentData, final CategoryData categoryData) {
        goEdit(parentData, categoryData);
    }

    @MXCheckPermission("product_category_edit")
    public void goEdit(final CategoryData parentData, final CategoryData categoryData) {
        NewCateFragment newCateFragment = (NewCateFragment) getManager().changeFragment(NewCateFragment.class);
        // The listener applies the edit arguments and then removes itself, so later shows of
        // NewCateFragment do not run initActionType again.
        newCateFragment.setOnShowListener(shownFragment -> {
            newCateFragment.initActionType("edit", categoryData, parentData, categoryDataArrayList);
            newCateFragment.setOnShowListener(null);
        });
    }

    @Override
    public void onDelete(final long cateId) {
        goDelete(cateId);
    }

    @MXCheckPermission("product_category_delete")
    public void goDelete(final long cateId) {
        // Deleting needs confirmation. Only onOk sends the request, and a successful delete
        // reaches deleteSuccess, which reloads the list. Cancel does nothing.
        final YesOrNoDialog yesOrNoDialog = (YesOrNoDialog) showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(shownFragment -> {
            yesOrNoDialog.setOnShowListener(null);
            yesOrNoDialog.initData("确定删除分类？", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    HttpAction.deleteCate(cateId);
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    @Override
    public void onAddChild(final CategoryData parentCategoryData) {
        goAddChild(parentCategoryData);
    }

    @MXCheckPermission("product_category_add")
    public void goAddChild(final CategoryData parentCategoryData) {
        NewCateFragment newCateFragment = (NewCateFragment) getManager().changeFragment(NewCateFragment.class);
        newCateFragment.setOnShowListener(shownFragment -> {
            // Adding a child passes the chosen parent with a null category. The top-level add in
            // btnAddCate passes null for both.
            newCateFragment.initActionType("add", null, parentCategoryData, categoryDataArrayList);
            newCateFragment.setOnShowListener(null);
        });
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvCate.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                // Only UP and DOWN drags are allowed. The swipe flags are 0, so onSwiped is never
                // triggered.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                                  final RecyclerView.ViewHolder target) {
                hasMove = true;
                // Moves the dragged item between adapter positions. For example, dragging the
                // first row below the second calls onItemMove(0, 1).
                return cateEditAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {

            }

            @Override
            public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Upload the new order only once the drag has ended
                if (hasMove) {
                    // Builds id and sort pairs from the adapter's current list, going one level
                    // into children. A category with a null child list gets no child list in its
                    // entry. Sort values are read as they are stored on each CategoryData, so the
                    // uploaded order depends on what onItemMove writes into them.
                    ArrayList<CateSortData> cateSortDataList = new ArrayList<>();
                    for (CategoryData categoryData : cateEditAdapter.getDataList()) {
                        CateSortData cateSortData = new CateSortData(categoryData.getId(), categoryData.getSort());
                        if (categoryData.getChild() != null) {
                            cateSortData.setChild(new ArrayList<CateSortData>());
                            for (CategoryData categoryData2 : categoryData.getChild()) {
                                cateSortData.getChild().add(new CateSortData(categoryData2.getId(), categoryData2.getSort()));
                            }
                        }
                        cateSortDataList.add(cateSortData);
                    }
                    HttpAction.updateSort(cateSortDataList);
                }
                // The flag is cleared even when nothing moved, so a press that is released without
                // a move starts the next drag clean.
                hasMove = false;
            }

        });
        itemTouchHelper.attachToRecyclerView(rvCate);
        cateEditAdapter = new CateEditAdapter(getActivity(), this);
        rvCate.setAdapter(cateEditAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Sets need_fresh_cate to true in the shared CashierPool on every show, then requests the
        // category list, which arrives at initData.
        CashierPool.put("need_fresh_cate", true);
        HttpAction.getCate();
    }

    @MXBindHandler(UPDATE_FAIL)
    public void updateFail() {
        ToastUtil.showToast("更新失败");
        // After a failed sort update the list is fetched again, so the rows match the stored order
        // and not the rejected drag.
        HttpAction.getCate();
    }

    @MXBindHandler(DELETE_SUCCESS)
    public void deleteSuccess() {
        ToastUtil.showToast("删除成功");
        HttpAction.getCate();
    }

    @MXBindHandler(INIT_DATA)
    public void initData(final Bundle bundle) {
        String cate = bundle.getString("result");
        // A null or empty result clears the adapter and sets the field to null. New-category
        // screens opened afterwards then receive a null list.
        if (cate == null || cate.isEmpty()) {
            cateEditAdapter.clear();
            categoryDataArrayList = null;
            return;
        }
        // The JSON array under "result" is parsed into CategoryData objects. The same list object
        // is given to the adapter and kept in the field.
        categoryDataArrayList = (ArrayList<CategoryData>) JSONObject.parseArray(cate, CategoryData.class);
        cateEditAdapter.setDataList(categoryDataArrayList);
    }

    @MXBindClick(interval = 1000L, value = R.id.tvAddCate)
    @MXCheckPermission("product_category_add")
    public void btnAddCate() {
        NewCateFragment newCateFragment = (NewCateFragment) getManager().changeFragment(NewCateFragment.class);
        newCateFragment.setOnShowListener(shownFragment -> {
            // A top-level add passes null for both the category and the parent, along with the
            // current list.
            newCateFragment.initActionType("add", null, null, categoryDataArrayList);
            newCateFragment.setOnShowListener(null);
        });
    }

    @MXBindClick(interval = 1000L, value = 2131363057)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
