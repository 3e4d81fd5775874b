/*
 * Shows one category's products in a vertical list where rows can be ticked, dragged up or down to
 * reorder, and sent in batches to the up, down or delete requests after a confirmation dialog.
 * initData(CategoryData, list) has to run first, because the drag-end, success and failure paths
 * all read categoryData. During a drag, onMove sets hasMove, and clearView then posts the full id
 * order and resets the flag. Handler messages close the loop: OPERATE_SUCCESS and UPDATE_FAIL
 * re-request the category's products, and FRESH_PRODUCT carries the JSON reply that replaces the
 * adapter's list.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.ProductSortAdapter;
import io.ixdenor.pos.cashier.adapter.adapterInterface.ProductDragListener;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.CateProductData;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CateProductResult;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.ArrayList;

@MXInjectLayout(R.layout.fragment_product_sort)
public class ProductSortFragment extends MXBaseFragment<MXBaseData> implements ProductDragListener{
    public final static int OPERATE_SUCCESS=1;

    public final static int FRESH_PRODUCT=2;

    public final static int UPDATE_FAIL=3;

    private ProductSortAdapter productSortAdapter;

    @MXBindView(R.id.rvProduct)
    private RecyclerView rvProduct;

    @MXBindView(R.id.tvBackTitle)
    private TextView tvBackTitle;

    @MXBindView(R.id.chbAll)
    private CheckBox chbAll;

    /**
     * The list most recently handed to the adapter, either from initData or from a FRESH_PRODUCT
     * reply.
     */
    private ArrayList<CateProductData> dataArrayList;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Set by any onMove in the current drag, so clearView sends an order only when rows really
     * moved.
     */
    private boolean hasMove=false;

    /**
     * Null until initData runs; clearView, operateSuccess and updateFail dereference it.
     */
    private CategoryData categoryData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvProduct.addItemDecoration(new GridItemDecoration(1,1));
        productSortAdapter=new ProductSortAdapter(getActivity(),this);
        rvProduct.setAdapter(productSortAdapter);
        // Tapping a row flips its selection and redraws only that row; the row view's tag must
        // hold its CateProductData.
        productSortAdapter.setOnItemClickListener(view1 -> {
            CateProductData cateProductData= (CateProductData) view1.getTag();
            cateProductData.setSelected(!cateProductData.isSelected());
            productSortAdapter.notifyItemChanged(productSortAdapter.getDataList().indexOf(cateProductData));
        });

        // Changing select-all overwrites every row's flag, including rows the user ticked one by
        // one.
        chbAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (CateProductData cateProductData : productSortAdapter.getDataList()) {
                cateProductData.setSelected(isChecked);
            }
            productSortAdapter.notifyDataSetChanged();
        });

        ItemTouchHelper.Callback callback=new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Swipe flags are 0, so onSwiped is never reached and rows cannot be swiped away.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                hasMove=true;
                // The adapter moves the item in its own list, so after the drag getDataList()
                // already holds the new order.
                return productSortAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when the drag is released and sends the whole list's ids, not
                // just the moved row; for ids 5,7,9 with 9 dragged to the top, the request carries
                // [9,5,7].
                if(hasMove) {
                    final ArrayList<Long> productIds = new ArrayList<>();
                    for (CateProductData cateProductData : productSortAdapter.getDataList()) {
                        productIds.add(cateProductData.getId());
                    }
                    HttpAction.updateProductSort(categoryData.getId(), productIds);
                }
                // Reset here so a later press and release with no move posts nothing.
                hasMove=false;
            }
        };
        itemTouchHelper=new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvProduct);
    }

    @Override
    public void onStartDrags(ProductSortAdapter.CaHolder caHolder) {
        // Called by the adapter through ProductDragListener, so a drag starts from whatever row
        // control the adapter wires.
        itemTouchHelper.startDrag(caHolder);
    }

    public void initData(CategoryData categoryData,ArrayList<CateProductData> productList){
        // This runs before the list is swapped. If select-all was ticked, its listener first
        // clears the flags on the old rows.
        chbAll.setChecked(false);
        this.categoryData=categoryData;
        tvBackTitle.setText(this.categoryData.getCategoryName());
        this.dataArrayList=productList;
        productSortAdapter.setDataList(dataArrayList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @MXBindClick(value = R.id.tvUp,interval = 1000)
    @MXCheckPermission("product_batch_operate")
    public void tvUp(){
        // Ids are gathered in the order they appear on screen. If none are ticked, a toast is
        // shown and no dialog opens.
        ArrayList<Long> productIds=new ArrayList<>();
        for (CateProductData cateProductData : productSortAdapter.getDataList()) {
            if(cateProductData.isSelected()){
                productIds.add(cateProductData.getId());
            }
        }
        if(productIds.size()>0){
            final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
            // The dialog is filled only once it reports shown. The listener is cleared first so a
            // later show of the same dialog does not set it up again.
            yesOrNoDialog.setOnShowListener(fragment -> {
                yesOrNoDialog.setOnShowListener(null);
                yesOrNoDialog.initData("确定上架", new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        // The request goes out only on OK; cancel leaves the selection as it was.
                        HttpAction.upProductList(productIds);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            });
        }else{
            ToastUtil.showToast("请选择商品");
        }
    }

    @MXBindClick(value = R.id.tvDown,interval = 1000)
    @MXCheckPermission("product_batch_operate")
    public void tvDown(){
        // Same flow as tvUp, with the down request sent on confirmation.
        ArrayList<Long> productIds=new ArrayList<>();
        for (CateProductData cateProductData : productSortAdapter.getDataList()) {
            if(cateProductData.isSelected()){
                productIds.add(cateProductData.getId());
            }
        }
        if(productIds.size()>0){
            final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
            yesOrNoDialog.setOnShowListener(fragment -> {
                yesOrNoDialog.setOnShowListener(null);
                yesOrNoDialog.initData("确定下架", new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        HttpAction.downProductList(productIds);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            });
        }else{
            ToastUtil.showToast("请选择商品");
        }
    }

    @MXBindClick(value = R.id.tvDelete,interval = 1000)
    @MXCheckPermission("product_batch_operate")
    public void tvDelete(){
        // Same flow as tvUp, with the delete request sent on confirmation.
        ArrayList<Long> productIds=new ArrayList<>();
        for (CateProductData cateProductData : productSortAdapter.getDataList()) {
            if(cateProductData.isSelected()){
                productIds.add(cateProductData.getId());
            }
        }
        if(productIds.size()>0){
            final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
            yesOrNoDialog.setOnShowListener(fragment -> {
                yesOrNoDialog.setOnShowListener(null);
                yesOrNoDialog.initData("确定删除", new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        HttpAction.deleteProductList(productIds);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            });
        }else{
            ToastUtil.showToast("请选择商品");
        }
    }

    @Override
    @MXBindClick(value = R.id.tvBack, interval = 1000)
    public boolean onBackPressed(){
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void onCancel() {
        // The cancel button reuses the back handling, so both leave the screen the same way.
        onBackPressed();
    }

    @MXBindHandler(OPERATE_SUCCESS)
    public void operateSuccess(){
        // After a batch operation the category's products are fetched again, and the reply arrives
        // as FRESH_PRODUCT.
        HttpAction.getCateProduct(categoryData.getId(),null,true);
    }

    @MXBindHandler(UPDATE_FAIL)
    public void updateFail(){
        ToastUtil.showToast("更新失败");
        // The list is rebuilt from a fresh server reply, so the screen stops showing a state the
        // server did not take.
        HttpAction.getCateProduct(categoryData.getId(),null,true);
    }

    @MXBindHandler(FRESH_PRODUCT)
    public void initData(Bundle extra){
        // Replies that arrive while the fragment is hidden are dropped, and the list keeps its old
        // contents.
        if(isVisible()){
            chbAll.setChecked(false);
            String result = extra.getString("result");
            // A missing or empty result, or a parsed result with no product list, empties the
            // adapter instead of keeping stale rows.
            if (result != null && !result.isEmpty()) {
                CateProductResult cateProductResult = MXObjectParsorImpl.parseObject(result, CateProductResult.class);
                if(cateProductResult.getProductInfo()!=null){
                    dataArrayList=cateProductResult.getProductInfo();
                    productSortAdapter.setDataList(dataArrayList);
                }else{
                    productSortAdapter.clear();
                }
            }else{
                productSortAdapter.clear();
            }
        }
    }
}
