/*
 * Shows one deposit order, parsed from the JSON string that a Bundle carries under "result": its
 * text fields, a photo grid and a list of take-out records. The handler bound to UPDATE
 * repopulates the views from a new bundle. The handler bound to CANCEL, which is
 * permission-checked, asks for confirmation, may then ask for a verification reason, and calls
 * HttpAction.cancelTake. Going back clears the need_fresh_deposit flag when the last tag is
 * SaveTakeManageFragment.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.DepositRecordAdapter;
import io.ixdenor.pos.cashier.adapter.PhotoShowAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.InputVerificationDialog;
import io.ixdenor.pos.cashier.dialog.PhotoDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.DepositOrderDetail;
import io.ixdenor.pos.cashier.model.DepositRecordData;
import io.ixdenor.pos.cashier.model.PhotoData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

@MXInjectLayout(R.layout.fragment_deposit_detail)
public class DepositDetailFragment extends MXBaseFragment<MXBaseData> {
    public static final int CANCEL = 1;
    public static final int UPDATE = 2;

    @MXBindView(R.id.tvMch)
    private TextView tvMch;
    @MXBindView(R.id.tvDepository)
    private TextView tvDepository;
    @MXBindView(R.id.tvMember)
    private TextView tvMember;
    @MXBindView(R.id.tvPhone)
    private TextView tvPhone;
    @MXBindView(R.id.tvProductType)
    private TextView tvProductType;
    @MXBindView(R.id.tvProductName)
    private TextView tvProductName;
    @MXBindView(R.id.tvProductNum)
    private TextView tvProductNum;
    @MXBindView(R.id.tvDepositTime)
    private TextView tvDepositTime;
    @MXBindView(R.id.tvExpiredTime)
    private TextView tvExpiredTime;
    @MXBindView(R.id.tvStatus)
    private TextView tvStatus;
    @MXBindView(R.id.tvRemark)
    private TextView tvRemark;
    @MXBindView(R.id.lbUpPhoto)
    private TextView lbUpPhoto;
    @MXBindView(R.id.rvPhoto)
    private RecyclerView rvPhoto;
    @MXBindView(R.id.rvRecord)
    private RecyclerView rvRecord;

    /**
     * Set by initData and read by the cancel flow for the order id, so a cancel needs a prior
     * successful initData.
     */
    DepositOrderDetail data;
    private PhotoShowAdapter photoAdapter;
    private DepositRecordAdapter depositRecordAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoAdapter = new PhotoShowAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        rvPhoto.setLayoutManager(gridLayoutManager);
        // The decoration is given the same four-column count as the grid layout.
        rvPhoto.addItemDecoration(new GridItemDecoration(5, 4));
        rvPhoto.setAdapter(photoAdapter);

        depositRecordAdapter = new DepositRecordAdapter(getActivity());
        rvRecord.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRecord.setAdapter(depositRecordAdapter);

        photoAdapter.setOnItemClickListener(view1 -> {
            PhotoData photoData = (PhotoData) view1.getTag();
            PhotoDialog dialog = showDialog(PhotoDialog.class);
            // The image is loaded only once the dialog is shown, and the listener is then removed
            // so it runs once.
            dialog.setOnShowListener(fragment -> {
                dialog.initData(photoData.getImagePath());
                dialog.setOnShowListener(null);
            });
        });
    }

    @SuppressLint("SetTextI18n")
    public void initData(Bundle bundle) {
        // The bundle holds a JSON string whose "detail" field is itself a JSON string, so it is
        // parsed twice.
        JSONObject jsonObject = JSONObject.parseObject(bundle.getString("result"));
        data = MXObjectParsorImpl.parseObject(jsonObject.getString("detail"), DepositOrderDetail.class);

        // A detail that fails to parse leaves every view showing its previous content.
        if (data == null) {
            return;
        }

        tvMch.setText(data.getShopName());
        tvDepository.setText(data.getWarehouse());
        tvMember.setText(data.getMemberName());
        tvPhone.setText(data.getCellphone());
        tvProductType.setText(data.getProductCategoryName());
        // Specs go in parentheses after the name, so a name "Wine" with specs "750ml" shows
        // "Wine(750ml)".
        tvProductName.setText(data.getProductName() + "(" + data.getSpecs() + ")");
        // Quantity and unit are joined with no separator.
        tvProductNum.setText(data.getProductNum() + data.getUnit());
        tvDepositTime.setText(data.getDepositTime());
        tvExpiredTime.setText(data.getExpiredTime());
        tvStatus.setText(data.getStatusText());
        tvRemark.setText(data.getRemark());

        // Both adapters are cleared first, so an UPDATE replaces the old photos and records
        // instead of appending to them.
        photoAdapter.clear();
        // The photo label and grid are hidden together whenever the order has no images.
        if (data.getImgList() != null && data.getImgList().size() > 0) {
            lbUpPhoto.setVisibility(View.VISIBLE);
            rvPhoto.setVisibility(View.VISIBLE);
            photoAdapter.getDataList().addAll(data.getImgList());
            photoAdapter.notifyDataSetChanged();
        } else {
            lbUpPhoto.setVisibility(View.GONE);
            rvPhoto.setVisibility(View.GONE);
        }

        depositRecordAdapter.clear();
        if (data.getRecordList() != null && data.getRecordList().size() > 0) {
            for (DepositRecordData record : data.getRecordList()) {
                // Each record is given the order's unit so its row can show quantities the same
                // way as the header.
                record.setUnit(data.getUnit());
                depositRecordAdapter.getDataList().add(record);
            }
            depositRecordAdapter.notifyDataSetChanged();
        }
    }

    @MXBindHandler(CANCEL)
    @MXCheckPermission("deposit_take_cancel")
    public void onCancelRecord(Bundle bundle) {
        YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        // The dialog's content and callbacks are set only after it is shown, through its show
        // listener.
        yesOrNoDialog.setOnShowListener(fragment -> yesOrNoDialog.initData("确定取消提取记录？", new YesOrNoDialog.OkListener() {
            @Override
            public void onOk() {
                // Sensitive operations require an extra verification input
                if(CashierPool.loginResult.getDepositInfo().getIsSensitiveCheck() == 1) {
                    InputVerificationDialog inputVerificationDialog = showDialog(InputVerificationDialog.class);
                    inputVerificationDialog.setOnShowListener(fragment1 -> {
                        inputVerificationDialog.setOkListener(new InputVerificationDialog.OkListener() {
                            @Override
                            public void onOk(String reason) {
                                // The record id comes from the handler's bundle, and the order id
                                // comes from the currently shown detail.
                                HttpAction.cancelTake(bundle.getLong("id"), data.getId(), reason);
                                inputVerificationDialog.setOnShowListener(null);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    });
                } else {
                    HttpAction.cancelTake(bundle.getLong("id"), data.getId(), null);
                }
            }

            @Override
            public void onCancel() {

            }
        }));
    }

    @MXBindHandler(UPDATE)
    public void onUpdate(Bundle bundle) {
        initData(bundle);
    }

    @Override
    @MXBindClick(value = R.id.lbBack, interval = 1000)
    public boolean onBackPressed() {
        // getLastTag must be non-null here, because equals is called on it.
        if (getManager().getLastTag().equals(SaveTakeManageFragment.class.getName())) {
            CashierPool.put("need_fresh_deposit", false);
        }

        return super.onBackPressed();
    }

}
