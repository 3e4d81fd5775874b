/*
 * Lets the cashier complete a pre-authorised trade for a chosen amount. initData must receive the
 * TradeData first, because it fills the tip text and supplies the limit and trade details that the
 * confirm handler checks and copies into a new PayData. Confirm validates the two entered amounts
 * and publishes the PayData in CashierPool under cur_pay_data. It then sends the PayData through
 * one of two HttpAction calls, depending on pay type, and closes.
 */
package io.ixdenor.pos.cashier.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_auth_finish_pay)
public class AuthFinishPayDialog extends CenterDialog {
    @MXBindView(R.id.etAmount)
    private MoneyEdit etAmount;
    private TradeData tradeData;
    @MXBindView(R.id.tvTips)
    private TextView tvTips;

    @MXBindView(R.id.etUnDiscountAmount)
    private MoneyEdit etUnDiscountAmount;

    public AuthFinishPayDialog() {
    }

    @Override
    protected void onShow() {
        super.onShow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Widens the window to 80% of screen width, for example 864 px on a 1080 px display, while
        // keeping the height already set in the window attributes.
        Objects.requireNonNull(getDialog().getWindow()).setLayout((int) (dm.widthPixels * 0.8), Objects.requireNonNull(getDialog().getWindow()).getAttributes().height);
    }

    public void initData(TradeData tradeData) {
        // A null trade is ignored, leaving any earlier trade and tip text in place.
        if (tradeData != null) {
            this.tradeData = tradeData;
            tvTips.setText(String.format("当前预授权请求金额：%s", this.tradeData.getIncomeAmount()));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @MXBindClick(2131361858)
    private void clickConfirm() {
        String amount = etAmount.getText().toString();
        // Three checks run in order. The amount must be above zero. It must not exceed the
        // authorised income amount: with an income of 100, an amount of 120 is refused and 100
        // passes. Finally, the non-discount part must not exceed the amount.
        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) <= 0) {
            ToastUtil.showToast(getActivity(), "消费金额不能小于0.01元，请重新输入!");
            return;
        }
        if (tradeData.getIncomeAmount().compareTo(MXUtilsBigDecimal.getBigDecimal(amount)) < 0) {
            ToastUtil.showToast("消费金额不能多于当前预授权金额，请重新输入！");
            return;
        }
        String unDiscountAmount = etUnDiscountAmount.getText().toString();
        if (MXUtilsBigDecimal.getBigDecimal(unDiscountAmount).compareTo(MXUtilsBigDecimal.getBigDecimal(amount)) > 0) {
            ToastUtil.showToast("不打折金额不能多于消费金额，请重新输入！");
            return;
        }

        PayData payData = new PayData();
        payData.setPayAmount(amount);
        // The charged amount and the base amount are the same entered value.
        payData.setAmount(payData.getPayAmount());
        payData.setModule(tradeData.getModule());
        payData.setPayType(tradeData.getPayType());
        payData.setPosType(4);
        payData.setMemberId(tradeData.getMemberId());
        payData.setOldTradeId(tradeData.getTradeId());
        // The union auth code is copied only when the trade has one; otherwise PayData keeps its
        // own value.
        if (tradeData.getUnionAuthCode() != null) {
            payData.setUnionAuthCode(tradeData.getUnionAuthCode());
        }
        CashierPool.put("cur_pay_data", payData);
        // The non-discount amount is set after the object goes into the pool, on the same object
        // that is sent below.
        payData.setUnDiscountAmount(unDiscountAmount);

        // union_offline trades go through unionPrePay; every other pay type finishes the
        // authorisation.
        if (tradeData.getPayType().equals("union_offline")) {
            HttpAction.unionPrePay(payData);
        } else {
            HttpAction.finishAuthorization(payData);
        }
        dismiss();
    }

    @MXBindClick(2131361850)
    private void clickCancel() {
        dismiss();
    }
}
