/*
 * Lets the user edit a product's spec groups, each a title with a list of values, and turns them
 * into the full set of SKU combinations. initData loads a SpecArr into the SpecAdapter, adapter
 * callbacks keep specArr and the combination count in step, and onNext checks every group before
 * building the cartesian product of their values. SKUs whose combination already existed keep
 * their old object. The rest are created fresh, and specArr is then handed to EditSkuFragment
 * along with the unchanged action. Going back instead marks specArr for rollback if its JSON no
 * longer matches getJsonData().
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.SpecAdapter;
import io.ixdenor.pos.cashier.adapter.adapterInterface.SpecActionListener;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.SKUData;
import io.ixdenor.pos.cashier.data.SpecData;
import io.ixdenor.pos.cashier.data.SpecValueData;
import io.ixdenor.pos.cashier.model.SpecArr;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.ArrayList;

/**
 * Acts as the adapter's SpecActionListener, so adding or deleting a group or value reaches specArr
 * and refreshes the count label.
 */
@MXInjectLayout(R.layout.fragment_edit_spec)
public class EditSpecFragment extends MXBaseFragment<MXBaseData> implements SpecActionListener {

    @MXBindView(R.id.rvSpec)
    private RecyclerView rvSpec;

    @MXBindView(R.id.tvCount)
    private TextView tvCount;

    private SpecAdapter specAdapter;
    /**
     * Sentinel row flagged as the add button; it lives only in the adapter list and is skipped
     * wherever specArr's groups are walked.
     */
    private SpecData addData;
    /**
     * Shared with EditSkuFragment once onNext runs; stays null until initData is called, so
     * onNext, onBackPressed and updateTips depend on initData having run first.
     */
    private SpecArr specArr;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        specAdapter = new SpecAdapter(getActivity(), this);
        rvSpec.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSpec.addItemDecoration(new GridItemDecoration(5, 1));
        rvSpec.setAdapter(specAdapter);

        // Built once per view, then re-appended at the end of the adapter list on every initData
        // so the add row is always last.
        addData = new SpecData();
        addData.setAddButton(true);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Not read here; onNext passes it on unchanged to EditSkuFragment.initData.
     */
    private String action;

    /**
     * Needs specAdapter, so it must be called after onViewCreated; a null specArr is replaced by
     * an empty one rather than rejected.
     */
    public void initData(SpecArr specArr, String action) {
        this.action = action;
        this.specArr = specArr;
        if (this.specArr == null)
            this.specArr = new SpecArr();
        this.specArr.initJsonData();
        // The adapter list gets a copy of the groups plus the sentinel, so it is one longer than
        // specArr.getSkuSpec().
        specAdapter.getDataList().clear();
        specAdapter.getDataList().addAll(this.specArr.getSkuSpec());
        specAdapter.getDataList().add(addData);
        specAdapter.notifyDataSetChanged();
        updateTips();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(value = R.id.tvNext, interval = 1000)
    public void onNext() {

        // Stops before any validation when no group exists, leaving skuSpec and skuList untouched.
        if (specArr.getSkuSpec().size() == 0) {
            ToastUtil.showToast("请添加规格");
            return;
        }

        //根据规格列表产生SKU列表
        //首先校验当前所有的数据，不符合要求则提示并返回

        ArrayList<String> titleList = new ArrayList<>();
        ArrayList<SpecData> skuList = new ArrayList<>();
        // Any failed check shows a toast and returns. skuSpec and skuList are then left as they
        // were, but value lists of groups already checked have been rebuilt.
        for (SpecData specData : specArr.getSkuSpec()) {
            if (specData.isAddButton()) continue;
            //规格标题不能为空 且不能相同
            if (specData.getName() == null || specData.getName().isEmpty()) {
                ToastUtil.showToast("请输入规格标题");
                return;
            }
            // Titles are compared exactly with equals, so differences in case or spaces count as
            // distinct titles.
            for (String title : titleList) {
                if (title.equals(specData.getName())) {
                    ToastUtil.showToast("存在相同的规格标题");
                    return;
                }
            }
            titleList.add(specData.getName());

            if (specData.getSpecValueList().size()==0) {
                ToastUtil.showToast("请添加规格内容");
                return;
            }

            // getValue() is rebuilt from the edited SpecValueData entries each time, so it always
            // mirrors getSpecValueList() after a successful pass.
            specData.getValue().clear();
            //规格列表内容不能为空 且不能相同
            for (SpecValueData data : specData.getSpecValueList()) {
                if(data.getValue()==null||data.getValue().isEmpty()){
                    ToastUtil.showToast("输入规格内容");
                    return;
                }
                if(specData.getValue().contains(data.getValue())) {
                    ToastUtil.showToast("规格内容不能相同");
                    return;
                }
                specData.getValue().add(data.getValue());
            }
            //将重新校验过的数据重新添加到列表中
            skuList.add(specData);
        }
        //重新配置规格列表
        specArr.getSkuSpec().clear();
        specArr.getSkuSpec().addAll(skuList);

        //保存原来的SKU列表，用于数据同步，最后直接以新数据去替换现有的数据
        ArrayList<SKUData> oldSkuList = new ArrayList<>(specArr.getSkuList());

        //重新产生SKU列表
        ArrayList<SKUData> currentSkuList = new ArrayList<>();
        // Cleared only after the old entries are copied to oldSkuList, which the merge below
        // reads.
        specArr.getSkuList().clear();   //清空原有数据 ， 以重新校验的数据列表重建
        for (SpecData data : skuList) {
            // Entries are added in group order, so an SKU's spec list index equals the index of
            // its group in skuList.
            if(currentSkuList.size()==0) { //如果当前SKU列表为空 第一次添加新的数据
                /**
                 * 如果第一层是 红 白 绿
                 * 那么SKU列表为
                 * 红
                 * 白
                 * 绿
                 */
                for (String title : data.getValue()) {
                    SKUData skuData = new SKUData();
                    skuData.getSpecList().add(title);
                    currentSkuList.add(skuData);
                }
            }else{ //第N层级， 根据这一层级的标题 对现有的SKU列表扩增, 追加不删除
                //对上层级的SKU列表进行扩增
                /**
                 * 红
                 * 白
                 * 绿
                 * 如果这一层是 小 大
                 * 就应该扩增为
                 * 红  小
                 * 白  小
                 * 绿  小
                 *  新增
                 *  红  大
                 *  白  大
                 *  绿  大
                 */
                ArrayList<SKUData> tempList = new ArrayList<>();
                for (SKUData skuData : currentSkuList) {
                    for (String title : data.getValue()) {
                        //当前SKU还未追加这一层的规格时直接追加，否则复制上层规格并追加为新的SKU
                        if (skuData.getSpecList().size() == skuList.indexOf(data)) {
                            skuData.getSpecList().add(title);
                        } else {
                            SKUData temp = new SKUData();
                            // By now the first value was appended, so dropping the last entry
                            // recovers the prefix from earlier groups.
                            temp.getSpecList().addAll(skuData.getSpecList().subList(0, skuData.getSpecList().size() - 1));
                            temp.getSpecList().add(title);
                            tempList.add(temp);
                        }
                    }
                }
                // Clones are added only after the loop so the loop over currentSkuList is not
                // changed while it runs.
                currentSkuList.addAll(tempList);
            }
        }

        //   将新的SKU列表 和 原有的SKU列表进行数据同步  原有的数据直接放入新的SKU列表中 没有的数据则 添加
        for (SKUData skuData : currentSkuList) {
            // Matches by the List toString of the spec values, so an SKU with the same values in
            // the same order keeps its old object and data. Old SKUs with no match are dropped.
            boolean match = false;
            String newSpec = skuData.getSpecList().toString();
            for (SKUData oldSkuData: oldSkuList) {
                String oldSpec = oldSkuData.getSpecList().toString();
                if(newSpec.equals(oldSpec)){
                    match = true;
                    specArr.getSkuList().add(oldSkuData);
                    // The matched old SKU is removed so it can serve only one new SKU; the break
                    // right after keeps the for-each from touching the changed list again.
                    oldSkuList.remove(oldSkuData);
                    break;
                }
            }
            if(!match){
                specArr.getSkuList().add(skuData);
            }
        }
        // The target fragment is filled only once it is shown; the listener clears itself first so
        // later shows do not reset it.
        EditSkuFragment editSkuFragment = (EditSkuFragment) getManager().changeFragment(EditSkuFragment.class);
        editSkuFragment.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(@Nullable MXFragment fragment) {
                editSkuFragment.setOnShowListener(null);
                editSkuFragment.initData(specArr, action);

            }
        });

    }

    @MXBindClick(value = R.id.tvBackTitle, interval = 1000)
    public void tvBackTitle() {
        onBackPressed();
    }

    /**
     * Sets needRollBack when the current JSON of specArr differs from getJsonData(), so the caller
     * can tell whether anything was edited.
     */
    @Override
    public boolean onBackPressed() {

        //判断是否更改 执行回滚
        specArr.setNeedRollBack(!specArr.getJsonData().equals(JSON.toJSONString(specArr)));

        return super.onBackPressed();
    }

    /**
     * Only specArr is changed here; the adapter's own list is handled by the adapter that calls
     * back.
     */
    @Override
    public void onAddSpec(SpecData data) {
        specArr.getSkuSpec().add(data);
        updateTips();
    }

    @Override
    public void onDeleteSpec(SpecData data) {
        specArr.getSkuSpec().remove(data);
        updateTips();

    }

    @Override
    public void onAddSpecValue() {
        updateTips();

    }

    @Override
    public void onDeleteSpecValue() {
        updateTips();

    }

    /**
     * Counts combinations shown in tvCount. Sizes add up until the first group with values, then
     * later non-empty groups multiply. Groups of 0, 3 and 2 values give 0, 3, then 3×2 = 6.
     */
    public void updateTips() {
        int count = 0;
        int specValueCount = 0;

        for (SpecData data : specArr.getSkuSpec()) {
            if (data.isAddButton()) continue;
            // Once a product exists, empty groups are skipped instead of multiplying by zero.
            if(specValueCount>0){
                if(data.getSpecValueList().size()>0 ) {
                    specValueCount = specValueCount * data.getSpecValueList().size();
                }
                continue;
            }
            // Reached only while no group with values has been seen yet, so count holds just that
            // group's size here.
            count += data.getSpecValueList().size();
            specValueCount = count;
        }
        tvCount.setText(String.valueOf(specValueCount));
    }
}
