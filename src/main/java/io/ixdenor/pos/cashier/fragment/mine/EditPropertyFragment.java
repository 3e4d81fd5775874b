/*
 * Lets the user edit a list of product properties, each a title with several values, and decides
 * on leaving whether the caller must roll the changes back. initData loads a PropertyArrayData
 * into the adapter and appends a fixed add-button row; the listener callbacks then add or remove
 * properties in that model directly. The finish button validates every property, rebuilds each
 * property's string value list from its value entries, and leaves with no rollback. Leaving any
 * other way compares the model's JSON with its backup JSON to decide.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.PropertyAdapter;
import io.ixdenor.pos.cashier.adapter.adapterInterface.PropertyActionListener;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PropertyArrayData;
import io.ixdenor.pos.cashier.data.PropertyData;
import io.ixdenor.pos.cashier.data.PropertyValueData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.ArrayList;

/** 编辑属性 **/
@MXInjectLayout(R.layout.fragment_edit_property)
public class EditPropertyFragment extends MXBaseFragment<MXBaseData> implements PropertyActionListener {

    @MXBindView(R.id.rvSpec)
    private RecyclerView rvSpec;
    @MXBindView(R.id.tvCount)
    private TextView tvCount;

    private PropertyAdapter propertyAdapter;

    /**
     * A single add-button row, reused on each initData; it sits only in the adapter's list, after
     * the real properties.
     */
    private PropertyData addData;

    private PropertyArrayData propertyArrayData;

    private String backupStr;

    /**
     * Set only by a successful finish and reset by initData; onBackPressed reads it to choose the
     * rollback rule.
     */
    private boolean isFinish = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets this fragment as its PropertyActionListener, which is how row edits
        // reach the model.
        propertyAdapter = new PropertyAdapter(getActivity(), this);
        rvSpec.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSpec.addItemDecoration(new GridItemDecoration(5, 1));
        rvSpec.setAdapter(propertyAdapter);
        addData = new PropertyData();
        addData.setAddButton(true);
    }

    public void initData(PropertyArrayData propertyArrayData) {
        isFinish = false;
        this.propertyArrayData = propertyArrayData;
        propertyArrayData.initJsonData();
        // The adapter's list is separate from the model's properties and is filled by copying, so
        // later adds and deletes reach the model only through the listener callbacks.
        propertyAdapter.getDataList().clear();
        propertyAdapter.getDataList().addAll(propertyArrayData.getProperties());
        propertyAdapter.getDataList().add(addData);
        propertyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(value = R.id.btnFinish, interval = 1000)
    public void btnFinish() {


        // An empty property list skips every check and finishes at once.
        if (propertyArrayData.getProperties().size() > 0) {
            ArrayList<String> pTitles = new ArrayList<>();
            ArrayList<PropertyData> datas = new ArrayList<>();
            for (PropertyData data : propertyArrayData.getProperties()) {
                // Add-button entries are skipped here, and because only validated items go into
                // datas, they are dropped when the list is rebuilt below.
                if (data.isAddButton()) {
                    continue;
                }
                if (data.getName() == null || data.getName().isEmpty()) {
                    ToastUtil.showToast("请输入属性标题");
                    return;
                }
                // Duplicate titles are found by a linear scan of the titles already seen, so two
                // properties both named Color stop at the second one.
                for (String name : pTitles) {
                    if (name.equals(data.getName())) {
                        ToastUtil.showToast("存在相同的属性标题");
                        return;
                    }
                }
                pTitles.add(data.getName());
                if (data.getPropertyValueData().size() == 0) {
                    ToastUtil.showToast("请添加属性内容");
                    return;
                }
                // The value list is cleared and refilled from the value entries; if a later check
                // fails, properties already passed keep their rebuilt lists while the property
                // list itself stays unchanged.
                data.getValue().clear();
                for (PropertyValueData values : data.getPropertyValueData()) {
                    if (values.getValue() == null || values.getValue().isEmpty()) {
                        ToastUtil.showToast("输入属性内容");
                        return;
                    }
                    boolean isSame = false;
                    // For the values Red, Blue, Red, the third entry finds Red already added and
                    // stops with a toast.
                    for (String value : data.getValue()) {
                        if (value.equals(values.getValue())) {
                            isSame = true;
                            break;
                        }
                    }
                    if (isSame) {
                        ToastUtil.showToast("属性内容不能相同");
                        return;
                    } else {
                        data.getValue().add(values.getValue());
                    }
                }
                datas.add(data);
            }
            propertyArrayData.getProperties().clear();
            propertyArrayData.getProperties().addAll(datas);
        }

        isFinish = true;
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        if (isFinish) {
            propertyArrayData.setNeedRollBack(false);
        } else {
            // Serializing the whole model and comparing it with the stored backup means any change
            // left unfinished, even to a single value, asks for rollback, while an unchanged model
            // does not.
            propertyArrayData.setNeedRollBack(!JSON.toJSONString(propertyArrayData)
                    .equals(propertyArrayData.getBackupJson()));
        }
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.tvBack, interval = 1000)
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onAddProperty(PropertyData data) {
        propertyArrayData.getProperties().add(data);
    }

    @Override
    public void onDeleteProperty(PropertyData data) {
        propertyArrayData.getProperties().remove(data);
    }

    @Override
    public void onAddPropertyValue() {

    }

    @Override
    public void onDeletePropertyValue() {

    }
}
