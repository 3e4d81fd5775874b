/*
 * Shows the shift handover summary for the logged-in cashier and lets them end the shift. Each
 * onShow clears the old detail rows and asks HttpAction for the duty account, either for the bound
 * cash desk or with 0 when none is bound. The reply comes back as handler messages:
 * INIT_SUMMARY_SUCCESS fills the screen from CashierPool.settleResult, and INIT_SUMMARY_FAILURE
 * clears it. After confirmation, tvPrintThanExit sends offDuty for that result's record id.
 * OFF_DUTY_SUCCESS may print a handover receipt, then posts a context message to end the session.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.SettleDetailAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.SettleResult;

@MXInjectLayout(R.layout.fragment_hand_over)
public class HandOverFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvTypeTitle)
    private TextView tvTypeTitle;
    @MXBindView(R.id.scContent)
    private ScrollView scContent;
    @MXBindView(R.id.tvShopName)
    private TextView tvShopName;
    @MXBindView(R.id.tvCashier)
    private TextView tvCashier;
    @MXBindView(R.id.tvDevice)
    private TextView tvDevice;
    @MXBindView(R.id.tvStartTime)
    private TextView tvStartTime;
    @MXBindView(R.id.tvEndTime)
    private TextView tvEndTime;
    @MXBindView(R.id.tvCashDeskTitle)
    private TextView tvCashDeskTitle;
    @MXBindView(R.id.tvCashDesk)
    private TextView tvCashDesk;
    @MXBindView(R.id.tvSettleType)
    private TextView tvSettleType;
    @MXBindView(R.id.tvSopPayment)
    private TextView tvIncomeAmount;
    @MXBindView(R.id.rvSettleDetail)
    private RecyclerView rvSettleDetail;
    @MXBindView(R.id.tvGasAmountLiter)
    private TextView tvGasAmountLiter;
    @MXBindView(R.id.tvAllTotalAmount)
    private TextView tvAllTotalAmount;
    @MXBindView(R.id.tvReceivableAmount)
    private TextView tvReceivableAmount;
    @MXBindView(R.id.tvRefundAmount)
    private TextView tvRefundAmount;
    @MXBindView(R.id.tvDiscountAmount)
    private TextView tvDiscountAmount;
    @MXBindView(R.id.tvOfficialAmount)
    private TextView tvOfficialAmount;


    private SettleDetailAdapter settleDetailAdapter;
    /**
     * Set only in initSummarySuccess; later read by onPrintThanExit and offDutySuccess for the
     * record id and times.
     */
    SettleResult settleResult;
    /**
     * Message codes that MXBindHandler routes to the three handler methods below.
     */
    public static final int INIT_SUMMARY_SUCCESS = 1;
    public static final int INIT_SUMMARY_FAILURE = 2;
    public static final int OFF_DUTY_SUCCESS = 3;


    @Override
    protected void onShow() {
        super.onShow();
        // Old rows are cleared before the new request, so tvPrintThanExit stays blocked until a
        // fresh successful summary arrives.
        settleDetailAdapter.clear();
        tvShopName.setText(CashierPool.loginResult.getShopInfo().getShopName());
        tvCashier.setText(CashierPool.loginResult.getUserInfo().getRealname());
        scContent.smoothScrollTo(0, 0);

        // Only the first entry of getCurrentCodeInfo() is used when several desks are listed.
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            CashDesk cashDesk = CashierPool.cashDeskResult.getCurrentCodeInfo().get(0);
            tvTypeTitle.setText(R.string.cash_desk_duty);
            tvCashDeskTitle.setVisibility(View.VISIBLE);
            tvCashDesk.setVisibility(View.VISIBLE);
            tvCashDesk.setText(cashDesk.getCodeName());
            // Asks for the desk's account; the reply arrives through a handler message, not as a
            // return value.
            HttpAction.getDutyAccount(cashDesk.getCodeId());
        } else {
            tvTypeTitle.setText(R.string.professor_duty);
            tvCashDeskTitle.setVisibility(View.GONE);
            tvCashDesk.setVisibility(View.GONE);
            // No bound desk: 0 is sent as the id, and the desk row is hidden.
            HttpAction.getDutyAccount(0L);
        }
    }

    @Override
    @SuppressLint("HardwareIds")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Build.SERIAL is read directly here, hence the HardwareIds suppression.
        tvDevice.setText(Build.SERIAL);
        settleDetailAdapter = new SettleDetailAdapter(getActivity());
        // Vertical scrolling is turned off so the detail rows move with scContent and not inside
        // the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvSettleDetail.setLayoutManager(layoutManager);
        rvSettleDetail.setAdapter(settleDetailAdapter);
    }

    @MXBindClick(value = R.id.tvBackTitle, interval = 1000)
    public void onBack() {
        super.onBackPressed();
    }

    @MXBindClick(value = R.id.tvDutyRecord, interval = 1000)
    public void onDutyRecord() {
        getManager().changeFragment(OffDutyRecordFragment.class);
    }

    @MXBindClick(value = R.id.tvPrintThanExit, interval = 1000)
    public void onPrintThanExit() {
        // The detail list is filled only in initSummarySuccess after settleResult is assigned, so
        // a non-empty list means settleResult is set.
        if (settleDetailAdapter.getDataList().size() > 0) {
            YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
            yesOrNoDialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(@Nullable MXFragment fragment) {
                    yesOrNoDialog.initData("确定交班？", new YesOrNoDialog.OkListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            // Sends the request only; the screen reacts when OFF_DUTY_SUCCESS
                            // arrives.
                            HttpAction.offDuty(settleResult.getStatRecordId());
                        }
                    });
                }
            });
        } else {
            ToastUtil.showToast(getActivity(), "无结算数据，请重试");
        }
    }

    @MXBindHandler(INIT_SUMMARY_SUCCESS)
    @SuppressLint("SetTextI18n")
    public void initSummarySuccess() {
        // Reads the shared result that the duty account request leaves in CashierPool.
        settleResult = CashierPool.settleResult;
        if (settleResult != null) {
            tvStartTime.setText(settleResult.getStartTime());
            tvEndTime.setText(settleResult.getEndTime());
            tvSettleType.setText(settleResult.getData().getAcountTypeText());
            if (settleResult.getData().getSumInfo() != null) {
                tvIncomeAmount.setText(String.format(getString(R.string.format_rmb),
                        settleResult.getData().getSumInfo().getAmount()));
            }
            if (settleResult.getData().getRecordList() != null) {
                settleDetailAdapter.setDataList(settleResult.getData().getRecordList());
            }
            // When the gas switch is 1, the gas row is shown and the order amount below is
            // labelled as non-oil amount.
            if (CashierPool.loginResult.getShopInfo().getGasSwitch() == 1) {
                tvGasAmountLiter.setVisibility(View.VISIBLE);
                if (settleResult.getData().getGasAmount() != null) {
                    tvGasAmountLiter.setText("加油金额/升数：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getGasAmount()) + "/" + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getGasCount()));
                }
            } else {
                tvGasAmountLiter.setVisibility(View.GONE);
            }
            // Each amount is written only when non-null; a null value leaves that label's text as
            // it was.
            if (settleResult.getData().getAllOrderAmount() != null) {
                if (CashierPool.loginResult.getShopInfo().getGasSwitch() == 1) {
                    tvAllTotalAmount.setText("非油品金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getAllOrderAmount()));
                } else {
                    tvAllTotalAmount.setText("订单金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getAllOrderAmount()));
                }
            }
            if (settleResult.getData().getReceivableAmount() != null) {
                tvReceivableAmount.setText("应收金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getReceivableAmount()));
            }
            if (settleResult.getData().getRefundAmount() != null) {
                // A refunded discount, when present, is added in brackets after the refund amount.
                if (settleResult.getData().getRefundTimeAmount() != null) {
                    tvRefundAmount.setText("退款金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getRefundAmount()) + "(已退优惠" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getRefundTimeAmount()) + ")");
                } else {
                    tvRefundAmount.setText("退款金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getRefundAmount()));
                }
            }
            if (settleResult.getData().getDiscountAmount() != null) {
                tvDiscountAmount.setText("优惠金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getDiscountAmount()));
            }
            if (settleResult.getData().getOfficialAmount() != null) {
                tvOfficialAmount.setText("实收金额：" + getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(settleResult.getData().getOfficialAmount()));
            }
        }
    }

    /**
     * Clears only the detail rows and income label; the other labels keep their text.
     */
    @MXBindHandler(INIT_SUMMARY_FAILURE)
    public void initSummaryFailure() {
        settleDetailAdapter.clear();
        tvIncomeAmount.setText("");
    }

    @MXBindHandler(OFF_DUTY_SUCCESS)
    public void offDutySuccess() {
        ToastUtil.showToast(getActivity(), "交班成功");
        // Printing depends on the sp_off_duty_print preference; the receipt uses the times and
        // data of the summary that was confirmed.
        if (MXUtilsPreferences.getBooleanTrue("sp_off_duty_print")) {
            PrintController.getInstance().offDuty(CashierPool.loginResult, CashierPool.loginResult.getUserInfo().getRealname(),
                    settleResult.getStartTime(), settleResult.getEndTime(), settleResult.getData(), 1);
        }
        // isPassive is false, marking this as a logout the cashier started; message 105 is sent
        // through MXActivityManagers.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPassive", false);
        MXActivityManagers.sendContextMessage(105, bundle);
    }


}
