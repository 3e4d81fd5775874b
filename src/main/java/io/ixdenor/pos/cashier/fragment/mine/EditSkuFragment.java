/*
 * Shows a product's SKUs for editing and checks them before switching to NewProductFragment.
 * initData labels each SKU's spec values with spec names and hands the SKU list to the adapter.
 * Finishing clears the rollback flag once the checks pass, while cancelling or going back leaves
 * the flag as the caller set it.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.SkuAdapter;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.SKUData;
import io.ixdenor.pos.cashier.data.SpecData;
import io.ixdenor.pos.cashier.data.SpecShowData;
import io.ixdenor.pos.cashier.model.SpecArr;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.ArrayList;

/** 编辑sku **/
@MXInjectLayout(R.layout.fragment_edit_sku)
public class EditSkuFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.rvSku)
    private RecyclerView rvSku;

    private SkuAdapter skuAdapter;

    private SpecArr specArr;

    private SpecData addData;

    private String action;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skuAdapter = new SkuAdapter(getActivity());
        rvSku.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSku.addItemDecoration(new GridItemDecoration(10, 1));
        rvSku.setAdapter(skuAdapter);
    }

    public void initData(SpecArr specArr, String action) {
        this.specArr = specArr;
        for (SKUData sku : this.specArr.getSkuList()) {
            // Each SKU's label list is replaced rather than appended to, so calling initData again
            // does not duplicate labels.
            sku.setSpecShowData(new ArrayList<>());
            int index = 0;
            for (String value : sku.getSpecList()) {
                SpecShowData showData = new SpecShowData();
                // Values pair with spec names by position: with the specs Color and Size and the
                // values Red and L, the labels are Color: Red and Size: L; skuSpec needs at least
                // as many entries as each SKU's value list.
                showData.setTitle(this.specArr.getSkuSpec().get(index++).getName());
                showData.setValue(value);
                sku.getSpecShowData().add(showData);
            }
        }

        this.action = action;
        skuAdapter.setDataList(this.specArr.getSkuList());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(value = R.id.btnFinish, interval = 1000)
    public void onFinish() {
        for (SKUData item : specArr.getSkuList()) {
            // Every SKU needs both a price and a line price; the first SKU that fails stops the
            // loop with a toast.
            if (item.getPrice() == null || item.getPrice().isEmpty() ||
                    item.getLinePrice() == null || item.getLinePrice().isEmpty()) {
                ToastUtil.showToast("请输入价格");
                return;
            } else {
                // Stock above the maximum is rejected, for example stock 12 with a maximum of 10,
                // while equal values pass.
                if (item.getStock() > item.getMaxStock()) {
                    ToastUtil.showToast("当前库存不能大于最大库存");
                    return;
                }
            }
        }

        // Only a passing check clears the rollback flag before switching to the product fragment.
        specArr.setNeedRollBack(false);
        getManager().changeFragment(NewProductFragment.class);
    }

    /**
     * Cancel and back both land here and leave the rollback flag unchanged.
     */
    @Override
    @MXBindClick(value = {R.id.btnCancel,
                          R.id.tvBack}, interval = 1000)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
