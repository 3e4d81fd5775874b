/*
 * Shows one shift settlement record taken from the shared CashierPool and lets the cashier print
 * it. onViewCreated creates the detail-list adapter. onShow reads the record stored under
 * "cur_settle_record", fills the header and amount views, and passes the record's detail rows to
 * the adapter. onPrint relies on that state, so nothing can be printed until onShow has loaded a
 * record that has statistics and at least one detail row. It increments the record's print count,
 * sends the record to PrintController, and then reports the print through HttpAction.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.SettleDetailAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.SettleRecordData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;

@MXInjectLayout(value = R.layout.fragment_off_duty_detail)
public class OffDutyDetailFragment extends MXBaseFragment<MXBaseData> {

    /* 标题 */
    @MXBindView(R.id.tvTypeTitle)
    private TextView tvTypeTitle;
    /**
     * The cash desk title and name are visible only when the record's codeId is non-zero.
     */
    @MXBindView(R.id.tvCashDeskTitle)
    private TextView tvCashDeskTitle;
    @MXBindView(R.id.tvCashDesk)
    private TextView tvCashDesk;
    /* 门店名称 */
    @MXBindView(R.id.tvShopName)
    private TextView tvShopName;
    /* 开始时间 */
    @MXBindView(R.id.tvStartTime)
    private TextView tvStartTime;
    /* 结束时间 */
    @MXBindView(R.id.tvEndTime)
    private TextView tvEndTime;
    /* 收银员 */
    @MXBindView(R.id.tvCashier)
    private TextView tvCashier;
    /* 结算类别 */
    @MXBindView(R.id.tvSettleType)
    private TextView tvSettleType;
    /* 收入金额 */
    @MXBindView(R.id.tvSopPayment)
    private TextView tvIncomeAmount;
    /* RecyclerView */
    @MXBindView(R.id.rvSettleDetail)
    private RecyclerView rvSettleDetail;
    /**
     * Shown only when the shop's gasSwitch is 1; otherwise it is hidden in onShow.
     */
    @MXBindView(R.id.tvGasAmountLiter)
    private TextView tvGasAmountLiter;
    /**
     * The label reads as non-fuel amount or order amount depending on gasSwitch.
     */
    @MXBindView(R.id.tvAllTotalAmount)
    private TextView tvAllTotalAmount;
    /**
     * Shows the refund, followed by the refunded discount in parentheses when that value exists.
     */
    @MXBindView(R.id.tvRefundAmount)
    private TextView tvRefundAmount;
    @MXBindView(R.id.tvDiscountAmount)
    private TextView tvDiscountAmount;
    @MXBindView(R.id.tvOfficialAmount)
    private TextView tvOfficialAmount;

    /* Adapter */
    private SettleDetailAdapter settleDetailAdapter;

    /**
     * Scrolled back to the top every time onShow runs.
     */
    @MXBindView(R.id.scContent)
    private ScrollView scContent;

    /**
     * The record on display. It stays null until onShow finds one in the pool, and onPrint checks
     * it before use.
     */
    private SettleRecordData settleRecordData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settleDetailAdapter = new SettleDetailAdapter(getActivity());
        // Vertical scrolling is turned off on the list, so scrolling is left to the enclosing
        // ScrollView and the page moves as one piece.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvSettleDetail.setLayoutManager(layoutManager);
        rvSettleDetail.setAdapter(settleDetailAdapter);
    }

    @MXBindClick(value = R.id.btnPrint, interval = 1000)
    public void onPrint() {
        // The adapter's rows are set only in onShow and only when statistics data exists, so an
        // empty adapter also counts as "no data".
        if (settleRecordData != null && settleRecordData.getStatInfo() != null
                && settleRecordData.getStatInfo().getData() != null
                && settleDetailAdapter.getDataList().size() > 0) {
            // The count is incremented before the call, so the printer receives the new value.
            settleRecordData.plusPrintCount();
            PrintController.getInstance()
                    .offDuty(
                            CashierPool.loginResult,
                            settleRecordData.getRealname(),
                            settleRecordData.getStartTime(),
                            settleRecordData.getEndTime(),
                            settleRecordData.getStatInfo().getData(),
                            settleRecordData.getPrintCount()
                    );
            // The server is told about the print after the job is handed to PrintController,
            // identified by the record's statRecordId.
            HttpAction.updateRecordPrint(settleRecordData.getStatRecordId());
        } else {
            // Shows a toast that there is no settlement data and asks the user to retry.
            ToastUtil.showToast(getActivity(), "无结算数据，请重试");
        }
    }

    @MXBindClick(value = R.id.titlebarDefault_layoutLeftLayout, interval = 1000)
    public void onBack() {
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onShow() {
        super.onShow();
        scContent.smoothScrollTo(0, 0);

        // Returns null when nothing is stored. In that case every view keeps whatever it showed
        // last time.
        settleRecordData = (SettleRecordData) CashierPool.get("cur_settle_record", null);
        if (settleRecordData == null) {
            return;
        }

        // Copies the record's codeId into the statistics data, because that data object alone is
        // what onPrint passes to the printer.
        if (settleRecordData.getStatInfo() != null && settleRecordData.getStatInfo().getData() != null) {
            settleRecordData.getStatInfo().getData().setCodeId(settleRecordData.getCodeId());
        }

        // A codeId of 0 picks the professor_duty title and hides both cash desk views. Any other
        // value shows them with the cash_desk_duty title.
        if (settleRecordData.getCodeId() == 0) {
            tvTypeTitle.setText(R.string.professor_duty);
            tvCashDeskTitle.setVisibility(View.GONE);
            tvCashDesk.setVisibility(View.GONE);
        } else {
            tvTypeTitle.setText(R.string.cash_desk_duty);
            tvCashDeskTitle.setVisibility(View.VISIBLE);
            tvCashDesk.setVisibility(View.VISIBLE);

            // The desk name is found by matching codeId. If the list is missing or nothing
            // matches, tvCashDesk keeps its previous text.
            if (CashierPool.cashDeskResult != null) {
                for (CashDesk cashDesk : CashierPool.cashDeskResult.getCodeList()) {
                    if (cashDesk.getCodeId() == settleRecordData.getCodeId()) {
                        tvCashDesk.setText(cashDesk.getCodeName());
                        break;
                    }
                }
            }
        }
        // Assumes loginResult and its shop info are set; there is no null check here.
        tvShopName.setText(CashierPool.loginResult.getShopInfo().getShopName());
        tvStartTime.setText(settleRecordData.getStartTime());
        tvEndTime.setText(settleRecordData.getEndTime());
        tvCashier.setText(settleRecordData.getRealname());
        // Without statistics data only the header fields are refreshed. The amounts and the list
        // keep values from an earlier record.
        if (settleRecordData.getStatInfo() == null || settleRecordData.getStatInfo().getData() == null) {
            return;
        }
        // The amount is inserted into the format_rmb string resource.
        tvIncomeAmount.setText(String.format(getString(R.string.format_rmb), settleRecordData.getStatInfo().getData().getSumInfo().getAmount()));
        settleDetailAdapter.setDataList(settleRecordData.getStatInfo().getData().getRecordList());
        tvSettleType.setText(settleRecordData.getStatInfo().getData().getAcountTypeText());

        // With gasSwitch 1 the gas line is shown, but its text changes only when gasAmount is
        // non-null. gasCount is formatted without a null check.
        if (CashierPool.loginResult.getShopInfo().getGasSwitch() == 1) {
            tvGasAmountLiter.setVisibility(View.VISIBLE);
            if (settleRecordData.getStatInfo().getData().getGasAmount() != null) {
                tvGasAmountLiter.setText("加油金额/升数：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getGasAmount()) + "/" + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getGasCount()));
            }
        } else {
            tvGasAmountLiter.setVisibility(View.GONE);
        }

        // The same amount is labelled non-fuel amount when gasSwitch is 1 and order amount
        // otherwise.
        if (settleRecordData.getStatInfo().getData().getAllOrderAmount() != null) {
            if (CashierPool.loginResult.getShopInfo().getGasSwitch() == 1) {
                tvAllTotalAmount.setText("非油品金额：" + getString(R.string.rmb)
                        + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getAllOrderAmount()));
            } else {
                tvAllTotalAmount.setText("订单金额：" + getString(R.string.rmb)
                        + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getAllOrderAmount()));
            }
        }

        // For example, a refund of 10.00 with 2.00 of refunded discount reads as 10.00 followed by
        // the 2.00 in parentheses. Each figure is formatted by bigDecimal2String_2.
        if (settleRecordData.getStatInfo().getData().getRefundAmount() != null) {
            if (settleRecordData.getStatInfo().getData().getRefundTimeAmount() != null) {
                tvRefundAmount.setText("退款金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getRefundAmount()) + "(已退优惠" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getRefundTimeAmount()) + ")");
            } else {
                tvRefundAmount.setText("退款金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getRefundAmount()));
            }
        }

        // Like the other amounts, the discount and official amounts are written only when
        // non-null. Otherwise the view keeps the text from a previously shown record.
        if (settleRecordData.getStatInfo().getData().getDiscountAmount() != null) {
            tvDiscountAmount.setText("优惠金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getDiscountAmount()));
        }
        if (settleRecordData.getStatInfo().getData().getOfficialAmount() != null) {
            tvOfficialAmount.setText("实收金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleRecordData.getStatInfo().getData().getOfficialAmount()));
        }
    }
}
