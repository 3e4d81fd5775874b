/*
 * Shows one took-record's details and photos, then lets the user print it or go back to the list.
 * The list screen switches here and calls initData from a one-shot show listener; initData fills
 * every label, stores the record for printing and loads the photo grid. Tapping a photo opens
 * PhotoDialog with that photo's image path. Back sets need_fresh_took_record_list to false, so
 * TookRecordFragment keeps its range and rows on return.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.PhotoShowAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.dialog.PhotoDialog;
import io.ixdenor.pos.cashier.model.PhotoData;
import io.ixdenor.pos.cashier.model.TookRecordData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

/**
 * 取物记录详情 Fragment
 */

@MXInjectLayout(R.layout.fragment_took_record_detail)
public class TookRecordDetailFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvMch)
    private TextView tvMch;
    @MXBindView(R.id.tvDepository)
    private TextView tvDepository;
    @MXBindView(R.id.tvRoom)
    private TextView tvRoom;
    @MXBindView(R.id.tvMember)
    private TextView tvMember;
    @MXBindView(R.id.tvPhone)
    private TextView tvPhone;
    @MXBindView(R.id.tvProductType)
    private TextView tvProductType;
    @MXBindView(R.id.tvProductName)
    private TextView tvProductName;
    @MXBindView(R.id.tvPreNum)
    private TextView tvPreNum;
    @MXBindView(R.id.tvTookNum)
    private TextView tvTookNum;
    @MXBindView(R.id.tvRemainNum)
    private TextView tvRemainNum;
    @MXBindView(R.id.tvCreateTime)
    private TextView tvCreateTime;
    @MXBindView(R.id.rvPhoto)
    private RecyclerView rvPhoto;
    @MXBindView(R.id.lbUpPhoto)
    private TextView lbUpPhoto;

    /**
     * Set by initData and read by onPrint; null means there is nothing to print.
     */
    private TookRecordData data;
    private PhotoShowAdapter photoAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoAdapter = new PhotoShowAdapter(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4); // 一共有四列
        rvPhoto.setLayoutManager(layoutManager);
        GridItemDecoration decoration = new GridItemDecoration(5, 4); // 间距5，四列
        rvPhoto.addItemDecoration(decoration);
        rvPhoto.setAdapter(photoAdapter);

        // Each photo's tag is a PhotoData; its image path reaches the dialog through a show
        // listener that removes itself after the first show.
        photoAdapter.setOnItemClickListener(view1 -> {
            PhotoData photoData = (PhotoData) view1.getTag();

            PhotoDialog dialog = showDialog(PhotoDialog.class);
            dialog.setOnShowListener((f2) -> {
                dialog.initData(photoData.getImagePath());
                dialog.setOnShowListener(null);
            });
        });
    }

    @SuppressLint("SetTextI18n")
    public void initData(TookRecordData data) {
        // Stored before the null check, so a null record disables printing, though the labels keep
        // the previous text.
        this.data = data;
        if (data == null) return;

        tvMch.setText(data.getShopName());
        tvDepository.setText(data.getWarehouse());
        tvRoom.setText(data.getBoxName());
        tvMember.setText(data.getMemberNickname());
        tvPhone.setText(data.getCellphone());
        tvProductType.setText(data.getProductCategoryName());
        // Name and specs are joined as name(specs), e.g. "Tea" and "500g" give "Tea(500g)".
        tvProductName.setText(data.getProductName() + "(" + data.getSpecs() + ")");
        // Each count is joined to the unit with no space between them.
        tvPreNum.setText(data.getPreNum() + data.getUnit());
        tvTookNum.setText(data.getOperateNum() + data.getUnit());
        tvRemainNum.setText(data.getAfterNum() + data.getUnit());
        tvCreateTime.setText(data.getCreateTime());

        // Cleared first so photos from an earlier record never remain; a null or empty list hides
        // both the photo label and the grid.
        photoAdapter.clear();
        if (data.getImgList() != null && data.getImgList().size() > 0) {
            lbUpPhoto.setVisibility(View.VISIBLE);
            rvPhoto.setVisibility(View.VISIBLE);
            // Rows are added straight into the adapter's list, so notifyDataSetChanged is needed
            // for them to appear.
            photoAdapter.getDataList().addAll(data.getImgList());
            photoAdapter.notifyDataSetChanged();
        } else {
            lbUpPhoto.setVisibility(View.GONE);
            rvPhoto.setVisibility(View.GONE);
        }
    }

    @MXBindClick(interval = 1000, value = 2131363057)
    @Override
    public boolean onBackPressed() {
        // TookRecordFragment sets this flag to true when it is hidden; setting it to false here
        // makes its onShow skip the reset and reload.
        CashierPool.put("need_fresh_took_record_list", false);
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000, value = R.id.btnPrint)
    public void onPrint() {
        // Does nothing until initData has stored a record.
        if (data == null) return;
        PrintController.getInstance().printTookRecord(data);
    }

}
