/*
 * Shows one measured-card usage record, which the record list stored in CashierPool under
 * "cur_measured_card_record". The labels are filled from that record when the view is created and
 * again each time the fragment is shown. The record read in initVerifyRecordDetail is kept in a
 * field so the print button can send it to PrintController. Going back sets
 * "need_fresh_verify_record" to false, so the list screen keeps its rows instead of reloading.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;
import io.ixdenor.pos.cashier.view.LabelText;

@MXInjectLayout(R.layout.fragment_member_mc_record_detail)
public class MemberMCRecordDetailFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.imgLogo)
    private ImageView imgLogo;

    @MXBindView(R.id.tvCardType)
    private TextView tvCardType;

    @MXBindView(R.id.teOperator)
    private LabelText teOperator;

    @MXBindView(R.id.teSubbranch)
    private LabelText teSubbranch;

    @MXBindView(R.id.teUseTime)
    private LabelText teUseTime;

    @MXBindView(R.id.teUseTimes)
    private LabelText teUseTimes;

    @MXBindView(R.id.teType)
    private LabelText teType;

    @MXBindView(R.id.teFrom)
    private LabelText teFrom;

    private MeasuredCardRecordData data;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVerifyRecordDetail();
    }

    private void initVerifyRecordDetail() {
        // With nothing stored, the method returns before touching any view, so the labels keep
        // whatever an earlier record put there.
        data = (MeasuredCardRecordData)CashierPool.get("cur_measured_card_record", null);
        if (data == null)
            return;

        GlideApp.with(getActivity())
                .load(data.getCardLogoUrl())
                .circleCrop()
                .placeholder(R.mipmap.vip_no_pic)
                .error(R.mipmap.vip_no_pic)
                .into(imgLogo);
        tvCardType.setText(data.getTitle());
        teSubbranch.setValue(data.getShopName());
        teUseTime.setValue(data.getCreateTime());
        // The system type string is itself used as a CashierPool key to look up the text shown,
        // with an empty string when no entry exists.
        teType.setValue((String)CashierPool.get(data.getSystemType(), ""));
        teFrom.setValue(data.getFromTypeText());
        // A status of 1 shows the nickname and any other status shows the real name; the same
        // status also picks the sign of the amount below.
        if (data.getStatus() == 1)
            teOperator.setValue(data.getNickname());
        else
            teOperator.setValue(data.getRealname());


        // Only MONTH and TIMES records show an amount row; every other system type hides it.
        switch (data.getSystemType()) {
            case "MONTH":
            case "TIMES":
                teUseTimes.setVisibility(View.VISIBLE);
                // Infinite cards show a count with its unit for "consume" records and a day count
                // with "天" for any other type, while finite cards always show the count. Example:
                // status 2, infinite, a non-"consume" type and day 30 gives "-30天".
                if (data.getIsInfinite() == 1) {
                    if (data.getType().equals("consume"))
                        teUseTimes.setValue((data.getStatus() == 1 ? "+" : "-") + data.getNum() + data.getUnit());
                    else
                        teUseTimes.setValue((data.getStatus() == 1 ? "+" : "-") + data.getDay() + "天");
                }
                else
                    teUseTimes.setValue((data.getStatus() == 1 ? "+" : "-") + data.getNum() + data.getUnit());
                break;

            default:
                teUseTimes.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The fragment is shown and hidden rather than rebuilt, so the pool is read again here to pick
     * up a record chosen since the last showing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            initVerifyRecordDetail();
    }

    @MXBindClick(value = R.id.btnPrint, interval = 1000)
    public void print() {
        // The remain-times flag is set to false on the record itself before it is handed to the
        // printer.
        data.setPrintRemainTimes(false);
        PrintController.getInstance().printMeasuredCardRecord(data);
    }


    /**
     * 返回操作(包括右上角的返回按钮)
     */
    @MXBindClick(value = R.id.tvBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // The record list checks this flag in onShow, so false makes it keep its rows when it
        // comes back.
        CashierPool.put("need_fresh_verify_record", false);
        return super.onBackPressed();
    }
}
