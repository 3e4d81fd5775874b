/*
 * Handles the confirmation dialog shown after the server reports used times cards or coupons, and
 * resends the refund on OK. Unlike ConfirmRefundListener, it skips the full-refund check and the
 * local POS record lookup, and passes 0 as the module argument whatever the module is.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;

class MeasuredCardRefundListener implements YesOrNoDialog.OkListener {
    final RefundFragment fragment;

    MeasuredCardRefundListener(RefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk() {
        // Union pay types ask for a pre-refund of the full income amount, while others refund the
        // amount typed in the field.
        if (fragment.data.getPayType().equals("union_offline") || fragment.data.getPayType().equals("union_qrcode"))
            HttpAction.unionPreRefund(fragment.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(fragment.data.getIncomeAmount()), fragment.etReason.getText().toString(), 0, 0);
        else
            HttpAction.refund(fragment.data.getTradeId(), fragment.edtAmount.getText().toString(), "pos", fragment.data.getPayType(), fragment.etReason.getText().toString(), 0);
    }

    @Override
    public void onCancel() {

    }
}
